package com.cymeren.apps.krakatau.metrics.information;

public class ReportInformation {

  /**
   * CDF charting format
   */

  private static int CDF_FORMAT = 0;

} // class ReportInformation
