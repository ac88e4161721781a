package com.cymeren.framework.application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

 /**
  * Re-enables the main window's toolbars and menu bar when
  * the observed window is closed.
  */
public class ApplicationWindowListener extends WindowAdapter {
    private ApplicationWindow theMainWin;

    public ApplicationWindowListener(ApplicationWindow mainWin) {
        theMainWin = mainWin;
    }

    public void windowClosed(WindowEvent evt) {
        theMainWin.enableToolBarsAndMenus(true);
    }
}
