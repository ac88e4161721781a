/*
 * Callback contract through which an implementer stops its in-progress operation.
 */
package com.cymeren.framework.application;

public interface CancelHandler {
    public void cancelOperation();
}
