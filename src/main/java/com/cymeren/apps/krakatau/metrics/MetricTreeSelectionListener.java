/*
 * Forwards each tree selection change to a metric display panel by handing it the newly selected
 * node as a Symbol.
 */
package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;

import java.sql.SQLException;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class MetricTreeSelectionListener implements TreeSelectionListener {

  private MetricDisplayPanel theMetricDisplay;

  public MetricTreeSelectionListener(MetricDisplayPanel theMetricDisplay) {
    this.theMetricDisplay = theMetricDisplay;
  }

  public void valueChanged(TreeSelectionEvent e) {
    try {
      // The cast assumes every node of the listened tree is a Symbol; any other node type throws
      // ClassCastException here.
      theMetricDisplay.setContents((Symbol) e.getPath().getLastPathComponent());
    }
    catch (SQLException sqle) {
      sqle.printStackTrace();
    }
  }
}
