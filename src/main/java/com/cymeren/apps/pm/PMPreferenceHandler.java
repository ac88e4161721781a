/*
 * Extends the inherited preference handler contract with one method that receives a PMProject.
 */
package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.PreferenceHandler;
import com.cymeren.apps.pm.project.PMProject;

public interface PMPreferenceHandler extends PreferenceHandler {	

	public void projectPrefs(PMProject aProject);

}
