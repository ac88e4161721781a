package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

/**
 * An item of a metric combo box, shown by its code.
 */
public class MetricComboBoxItem {
    public int theID;
    public String theCode;

    public MetricComboBoxItem(int theID) {
        this.theID = theID;
        theCode = MetricInformation.getCodeFromID(this.theID);
    }

    public MetricComboBoxItem(int theID, String theCode) {
        this.theID = theID;
        this.theCode = theCode;
    }

    /**
    * The binary test for equality.
    * @param s An item to compare this one with.
    * @return <code>true</code> if the item is for the same metric.
    */
    public boolean equals(Object s) {
        if (s instanceof MetricComboBoxItem) {
            return theID == ((MetricComboBoxItem) s).theID;
        }
        else
            return false;
    }

    /**
    * @return The shortcode (as defined in the metric file)of the current metric.
    */
    public String toString() {
        return theCode;
    }
}
