/*
 * Names the tree root "Available Projects" and overrides setProjectFile to do nothing.
 */
package com.cymeren.apps.pm.project;

public class RootPMProject extends PMProject{

  String name = "Available Projects";

  public RootPMProject(){
    super();
  }

  public String toString(){
    return name;
  }

  public void setProjectFile(){

  }

}
