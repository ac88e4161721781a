package com.cymeren.framework.application;

class ApplicationClosure extends Thread {
  private final Application application;

  ApplicationClosure(Application application) {
    this.application = application;
  }

  public void run() {
    Application.access$000(application).paint(Application
        .access$000(application).getGraphics());
  }
}
