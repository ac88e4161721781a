/*
 * Contract for setting and reading back a single status message string.
 */
package com.cymeren.framework.application;

public interface StatusHandler {
    public void setStatusMessage(String message);
    public String getStatusMessage();
}
