/*
 * Callback for producing a report for the metric with the given ID.
 */
package com.cymeren.apps.krakatau.metrics;

public interface ReportHandler {
  void createReport(int theMetricID);
}
