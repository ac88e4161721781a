/*
 * Declares the project-handler contract with an extra setOld operation for PM projects.
 */
package com.cymeren.apps.pm.project;

import com.cymeren.framework.project.ProjectHandler;

public interface PMProjectHandler extends ProjectHandler{
  public void setOld(PMProject pmProject);
}
