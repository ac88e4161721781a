/*
 * Renders metric tree rows so that each Node is coloured by its status and shown with an icon
 * chosen from its type, then hands the drawing to the standard Swing renderer. The colour and icon
 * setters change state on this one renderer instance, so a setting made for one row stays in force
 * for later rows until it is set again.
 */
package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.metrics.abstraction.Node;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MetricTreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * Fixes the selection colours once; the non-selected text colour set here is replaced for every
   * Node row by that node's status colour.
   */
  public MetricTreeCellRenderer() {
    setTextNonSelectionColor(Color.black);
    setTextSelectionColor(Color.white);
    setBackgroundSelectionColor(new Color(50, 60, 255));
    setBackgroundNonSelectionColor(Color.white);
  }

 /**
  * Configures the renderer based on the passed in components.
  * The value is set from messaging the tree with
  * <code>convertValueToText</code>, which ultimately invokes
  * <code>toString</code> on <code>value</code>.
  * The foreground color is set based on the selection and the icon
  * is set based on on leaf and expanded.
 **/
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean sel, boolean expanded,
                                                boolean leaf, int row,
                                                boolean hasFocus) {
    if (value instanceof Node) {
      Node n = (Node) value;
      // The status is used as an index into the colour table, so it must lie within that array's
      // bounds or an ArrayIndexOutOfBoundsException follows.
      setTextNonSelectionColor(MetricInformation.STATUS_COLOUR[n.getStatus()]);
      // The type is a long and Java cannot switch on a long, hence the cast; a type matching no
      // case leaves the icons of the previous Node in place.
      switch ((int) n.getType()) {
        case MetricInformation.PROJECT_METRICS:
          // All three icons are set because the superclass picks closed, open or leaf from the
          // expanded and leaf flags; only project nodes use different open and closed images.
          setClosedIcon(PUtilities.findImage("/images/symbols/proj-c.gif"));
          setOpenIcon(PUtilities.findImage("/images/symbols/proj-o.gif"));
          setLeafIcon(PUtilities.findImage("/images/symbols/proj-c.gif"));
          break;
        case MetricInformation.PACKAGE_METRICS:
          setClosedIcon(PUtilities.findImage("/images/symbols/package.gif"));
          setOpenIcon(PUtilities.findImage("/images/symbols/package.gif"));
          setLeafIcon(PUtilities.findImage("/images/symbols/package.gif"));
          break;
        case MetricInformation.FILE_METRICS:
          setClosedIcon(PUtilities.findImage("/images/symbols/file.gif"));
          setOpenIcon(PUtilities.findImage("/images/symbols/file.gif"));
          setLeafIcon(PUtilities.findImage("/images/symbols/file.gif"));
          break;
        case MetricInformation.CLASS_METRICS:
          setClosedIcon(PUtilities.findImage("/images/symbols/class.gif"));
          setOpenIcon(PUtilities.findImage("/images/symbols/class.gif"));
          setLeafIcon(PUtilities.findImage("/images/symbols/class.gif"));
          break;
        case MetricInformation.INTERFACE_METRICS:
          setClosedIcon(PUtilities.findImage("/images/symbols/interface.gif"));
          setOpenIcon(PUtilities.findImage("/images/symbols/interface.gif"));
          setLeafIcon(PUtilities.findImage("/images/symbols/interface.gif"));
          break;
        case MetricInformation.METHOD_METRICS:
          setClosedIcon(PUtilities.findImage("/images/symbols/method.gif"));
          setOpenIcon(PUtilities.findImage("/images/symbols/method.gif"));
          setLeafIcon(PUtilities.findImage("/images/symbols/method.gif"));
          break;
      }
    }

    // Called last so the superclass draws with the colour and icons just set, along with the row
    // text and selection state.
    return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
  }
}
