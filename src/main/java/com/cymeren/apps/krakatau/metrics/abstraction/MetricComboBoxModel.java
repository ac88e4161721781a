/*
 * Supplies a combo box with the chosen metric IDs of one metric type, optionally headed by a fixed
 * "Name" item, and tracks the selection both as an item and as an index into the ID array.
 * Reloading the IDs and each change of selection notify every registered listener.
 */
package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
* A combo box model listing metrics, optionally preceded by a "Name" entry.
*/
public class MetricComboBoxModel implements ComboBoxModel {
    Vector theListeners;
    MetricComboBoxItem name;
    int[] theContents;
    int theMetricType;
    Object theSelectedItem;
    int theSelectedIndex;
    boolean theNameIncluded;

    public MetricComboBoxModel(int theMetricType, boolean theNameIncluded) {
        this.theNameIncluded = theNameIncluded;
        theListeners = new Vector();
        this.theMetricType = theMetricType;
        if (this.theNameIncluded) {
            // The "Name" item carries the sort-by-name ID, which setSelectedItem maps to index -1.
            name = new MetricComboBoxItem( MetricInformation.SORT_BY_NAME, "Name");
        }
        else {
            name = null;
        }
        refresh();
    }

    public void refresh() {
        theContents = MetricInformation.getMetricIDs(theMetricType, MetricInformation.CHOSEN_METRICS, MetricInformation.ALL_METCAT);
        fireContentsChanged();
    }

    protected void fireContentsChanged() {
        // Indexes of -1 mark the whole list as changed rather than a range of it.
        ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
        for (int i = 0; i < theListeners.size(); i++)
            ((ListDataListener) theListeners.elementAt(i)).contentsChanged(e);
    }

    public Object getSelectedItem() {
        return theSelectedItem;
    }

    public int getSelectedID() {
        // An index of -1 stands for the Name item, so the sort-by-name ID is returned instead of
        // an array entry.
        if (theSelectedIndex == -1)
            return MetricInformation.SORT_BY_NAME;
        else
            return theContents[theSelectedIndex];
    }

    public void setSelectedItem(Object o) {
        // The argument must be a MetricComboBoxItem or a ClassCastException is thrown; the
        // selection index is found by matching its ID against the current array.
        int chosenID = ( (MetricComboBoxItem) o).theID;
        theSelectedItem = o;
        if (chosenID == MetricInformation.SORT_BY_NAME)
            theSelectedIndex = -1;
        for (int i = 0; i < theContents.length; i++) {
            if (theContents[i] == chosenID) {
                theSelectedIndex = i;
                break;
            }
        }
        fireContentsChanged();
    }

    public Object getElementAt(int index) {
        // With the Name item present every list index is one past its array index, so index 3
        // yields a new item for theContents[2].
        if (theNameIncluded)
            if (index == 0)
                return name;
            else
                return new MetricComboBoxItem(theContents[index - 1]);
        else
            return new MetricComboBoxItem(theContents[index]);
    }

    public int getSize() {
        if (theContents == null) return 0;
        if (theNameIncluded)
            return theContents.length + 1;
        else
            return theContents.length;
    }

    public void addListDataListener(ListDataListener l) {
        theListeners.addElement(l);
    }

    public void removeListDataListener(ListDataListener l) {
        theListeners.remove(l);
    }
}
