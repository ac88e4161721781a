/*
 * Applies metrics to a Krakatau project on its own thread, marking the application busy meanwhile;
 * on success it builds and shows a window of the results, then marks the application idle again.
 */
package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.application.CurrentOperation;
import com.cymeren.framework.project.Project;

import java.io.IOException;

class ApplyMetricsThread extends Thread {
	private final Project project;
	private final PMApplication application;

	ApplyMetricsThread(final PMApplication appl, final Project proj) {
		application = appl;
		project = proj;
		}

	/**
	 * Exceptions are caught and printed rather than thrown, so the operation is reset to idle
	 * whether applying succeeded, returned false or failed.
	 */
	public void run() {
        if (project instanceof KrakatauProject) {
            try {
            	application.theCurrentOperation.setCurrentOperation(KrakatauApplication.APPLYMETRICS_OPERATION);
                System.err.println("PM APPLYING...");
                // A false result skips building and showing the window, but the operation still
                // returns to idle.
                if (((KrakatauProject) project).applyMetrics()) {
					application.startProgress();
					MetricInformation.initialise("metric");
					MetricDisplayWindow metricDisplayWindow = new MetricDisplayWindow(KrakatauInformation.getApplicationName(), (KrakatauProject)project);
					metricDisplayWindow.buildMetricsInfo();
					// Progress covers only building the metric information and stops before the
					// window appears.
					application.stopProgress();
					metricDisplayWindow.setVisible(true);
					System.err.println("finished");
                	}
                }
            catch (IOException ioe) {
                ioe.printStackTrace();
            	}
			catch (Exception e) {
				e.printStackTrace();
				application.stopProgress();
				}
            application.theCurrentOperation.setCurrentOperation(CurrentOperation.IDLE_OPERATION);
        	}
        else
            System.err.println("Current Project is not a Krakatau Project");
        }
	}
