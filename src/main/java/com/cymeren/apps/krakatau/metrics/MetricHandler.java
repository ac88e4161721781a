/*
 * Declares a single no-argument callback, metricsPrefs, for implementing classes.
 */
package com.cymeren.apps.krakatau.metrics;

public interface MetricHandler
{
    public abstract void metricsPrefs();
}
