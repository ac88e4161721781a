/*
 * JLabel that reports a zero minimum size so layouts may shrink it fully, and prints each size
 * query to standard output.
 */
package com.cymeren.apps.krakatau.metrics;

import java.awt.Dimension;

import javax.swing.JLabel;

class TitleLabel extends JLabel {

  public Dimension getMinimumSize() {
    System.out.println("in getMinimumSize()");
    return new Dimension(0, 0);
  }

  public Dimension getPreferredSize() {
    System.out.println("in getPreferredSize()");
    return super.getPreferredSize();
  }

  public Dimension getMaximumSize() {
    System.out.println("in getMaximumSize()");
    return super.getMaximumSize();
  }
}
