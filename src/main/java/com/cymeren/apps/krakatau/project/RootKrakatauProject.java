package com.cymeren.apps.krakatau.project;

import java.io.Serializable;

public class RootKrakatauProject extends KrakatauProject implements Serializable {  
  String name = "Available Projects";

  public String toString() {
    return this.name;
  }

  // there is no projectFile relating to this
  // root project

  public void setProjectFile() {

  }
  
}
