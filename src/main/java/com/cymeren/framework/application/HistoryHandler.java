/*
 * Contract for recording commands, optionally with a parameter, and refreshing history from a
 * project.
 */
package com.cymeren.framework.application;

import com.cymeren.framework.project.ProjectHandler;

public interface HistoryHandler {
    public void addToHistory(String command);
    public void addToHistory(String command,String parameter);
    public void updateHistory(ProjectHandler project);
}
