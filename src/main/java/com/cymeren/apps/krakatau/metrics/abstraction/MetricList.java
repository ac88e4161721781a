/*
 * Shows a paged metric list model in a Swing list whose renderer turns each entry's text into
 * HTML, colouring brackets and commas and italicising the bracketed part, with a light scheme for
 * unfocused cells and a dark one for the focused cell. Sorting is passed on to the model, and the
 * sort with a direction also reloads it.
 */
package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class MetricList extends JList {
    protected PagedMetricListModel listModel;

    static class CellRenderer extends JLabel implements ListCellRenderer {
        Color defaultBackground;
        Color defaultForeground;
        private final MetricList owner;

        public CellRenderer(MetricList owner, Color foreground, Color background) {
            this.owner = owner;
            setOpaque(true);
            defaultBackground = background;
            defaultForeground = foreground;
            setFont(getFont().deriveFont(Font.PLAIN));
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The text is copied into a buffer so markup can be spliced in place; loop keeps the
            // original length so only the original characters are scanned.
            StringBuffer theString = new StringBuffer(value.toString());
            int lastPos = -1, lastEnd = -1;
            int loop = theString.length();

            if (isSelected) {
                setBackground(Color.lightGray);
                setForeground(Color.black);
            }
            else {
                setBackground(Color.white);
                setForeground(Color.black);
            }

            if (cellHasFocus) {
            	// The focused cell overrides whichever selection colours were set just above.
            	setBackground(new Color(0, 0, 128));
          		setForeground(Color.white);

            	theString.append("</font><html>");
            	// Scanning from the end keeps every unvisited index valid, since each replacement
            	// only shifts characters after it. For "f(a,b)" the ')' is replaced first, then
            	// ',', then '(', leaving "f" in the base colour and "a" and "b" italic.
            	for (int i = loop - 1; i > -1; i--)
            		switch(theString.charAt(i)) {
            			case '(':  theString.replace(i, i+1, "<font color=\"#00eeee\">(</font><i><font color=\"#eeee00\">");
            				break;
            			case ')':  theString.replace(i, i+1, "</font></i><font color=\"#00eeee\">)</font>");
            				break;
            			case ',': if (i >0) theString.replace(i, i+1, "</font><font color=\"#00eeee\">,</font><font color=\"#eeee00\">");
            		}
	            // The opening tags are inserted only after the scan so they do not shift the
	            // indexes it visits.
	            theString.insert(0, "<html><font face=\"Sans-Serif\" size=-1 color=\"#ffffff\">");
            }
            else {
            	theString.append("</font><html>");
            	for (int i = loop-1; i > -1; i--)
            		switch(theString.charAt(i)) {
            			case '(':  theString.replace(i, i+1, "<font color=\"#ee0000\">(</font><i><font color=\"#0000ee\">");
            				break;
            			case ')':  theString.replace(i, i+1, "</font></i><font color=\"#ee0000\">)</font>");
            				break;
            			case ',': if (i >0) theString.replace(i, i+1, "</font><font color=\"#ee0000\">,</font><font color=\"#0000ee\">");
            		}
            	theString.insert(0, "<html><font face=\"Sans-Serif\" size=-1 color=\"#000000\">");
            }

            setText(theString.toString());
            return this;
        }
    }

    public MetricList(PagedMetricListModel m) {
        super(m);
        listModel = m;
        setCellRenderer(new CellRenderer(this, getSelectionForeground(), getSelectionBackground()));
    }

    public void sort(int column) {
        System.err.println("about to sort");
        listModel.sort(column, MetricInformation.SORT_ASCENDING);
        System.err.println("sorted");
        repaint();
    }

    public void sort(int column, String direction) {
        System.err.println("about to sort, with direction");
        // Marking the value as adjusting around the sort and reload lets listeners that check
        // getValueIsAdjusting ignore the intermediate changes.
        this.setValueIsAdjusting(true);
        listModel.sort(column, direction);
        listModel.reload();
        this.setValueIsAdjusting(false);
        System.err.println("sorted");
        repaint();
    }
}
