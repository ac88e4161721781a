/*
 * Declares a distinct MetricInformation subtype that adds no members of its own.
 */
package com.cymeren.apps.pm.metrics.information;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

/**
 * Its only constructor is the implicit no-argument one, which calls the superclass constructor.
 */
public class PMMetricInformation extends MetricInformation {
}
