package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

/**
* A class that can be used inside a combo box for choosing metrics.
*/
class MetricChoice {
    /**
    * The ID of the metric.
    */
    public int theID;

    /**
    * Constructs itself for the metric with the given unique ID.
    * @param theID The unique ID of the metric used for selection elsewhere.
    */
    public MetricChoice(int theID) {
        this.theID = theID;
    }

    /**
    * The binary test for equality.
    * @param s A MetricChoice to compare this one with.
    * @return <code>true</code> if the MetricChoice is equal to this one.
    */
    public boolean equals(Object s) {
        // Anything that is not a MetricChoice, null included, is unequal. Two choices match only
        // on their ID.
        if (s instanceof MetricChoice) {
            return theID == ((MetricChoice) s).theID;
        }
        else
            return false;
    }

    /**
    * @return The shortcode (as defined in the metric file)of the current metric.
    */
    public String toString() {
        // The combo box therefore displays the metric's short code, not its numeric ID.
        return MetricInformation.getCodeFromID(theID);
    }
}
