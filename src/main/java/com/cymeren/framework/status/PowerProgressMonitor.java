package com.cymeren.framework.status;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

/**
 * A progress monitor shown over the given frame.
 */
public class PowerProgressMonitor extends ProgressMonitor {

  public PowerProgressMonitor(JFrame parent, String summary, String description, int min, int max) {
    super(parent, summary, description, min, max);
  }
}
