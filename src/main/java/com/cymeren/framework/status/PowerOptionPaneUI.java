package com.cymeren.framework.status;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * An option pane UI whose icon can be changed while the pane is shown,
 * used by MessageDialog to animate its clock.
 */
public class PowerOptionPaneUI extends com.cymeren.framework.application.progress.PowerOptionPaneUI {

  public static ComponentUI createUI(JComponent c) {
    return new PowerOptionPaneUI();
  }
}
