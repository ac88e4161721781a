/*
 * A thread that, when run, paints the window Application.applicationWindowOf gives for the
 * application, using that window's own graphics context.
 */
package com.cymeren.framework.application;

class ApplicationRepainter extends Thread {
  private final Application application;

  ApplicationRepainter(Application application) {
    this.application = application;
  }

  public void run() {
    Application.applicationWindowOf(application).paint(Application
        .applicationWindowOf(application).getGraphics());
  }
}
