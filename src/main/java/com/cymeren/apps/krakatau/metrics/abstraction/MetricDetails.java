package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.metrics.information.State;

/**
 * Keeps track of the details of a metric.
 */
public class MetricDetails {
    /**
     * The value of the metric.
     */
    public double value;

    /**
     * A flag indicating whether or not the metric has
     * violated any bounds set on it.
     */
    public int violating;

    /**
     * Create an instance with the given string converted to a double.
     * @param v       The string representation of the double for setting {@link #value}.
     * @param b  Whether or not the bound is violated.
     */
    public MetricDetails(String v, int b) {
        value = Double.parseDouble(v);

        violating = b;
    }

    /**
     * Create an instance with only the value set and the violating flag set to 0.
     * @param v   The value for {@link #value}.
     */
    public MetricDetails(double v) {
      value = v;
      violating = 0;
    }

    public MetricDetails(double v, int b) {
        value = v;

        violating = b;
    }

    /**
     * Checks the current metric against the given bounds.
     * @param s   The state giving the bounds for the metric.
     * @return    A flag indicating the result of the check.
     */
    public int checkBounds(State s) {
        violating = s.checkBounds(value);
        return violating;
    }

    /**
     * @return The string representation of {@link #value}.
     */
    public String toString() {
        return Double.toString(value);
    }
}
