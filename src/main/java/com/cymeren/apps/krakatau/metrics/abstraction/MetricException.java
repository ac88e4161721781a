/*
 * Unchecked exception for metric errors, optionally carrying a message.
 */
package com.cymeren.apps.krakatau.metrics.abstraction;

public class MetricException extends RuntimeException {

  public MetricException() {
    super();
  }

  public MetricException(String msg) {
    super(msg);
  }
}
