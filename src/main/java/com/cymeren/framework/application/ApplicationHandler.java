/*
 * Declares the application lifecycle actions: start, help, about, close and exit.
 */
package com.cymeren.framework.application;

public interface ApplicationHandler {

    public void startApplication();

    public void showHelp();

    public void showAbout();

    public void closeApplication();

    public void exitApplication();

}
