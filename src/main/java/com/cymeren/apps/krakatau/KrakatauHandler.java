package com.cymeren.apps.krakatau;

import com.cymeren.framework.project.Project;

/**
 * Common methods all project handlers provide.
 */
public interface KrakatauHandler
{
	/**
	 * Apply the metrics to the current Krakatau Project
	 */
	public void applyMetrics();

	/**
	 * Apply the metrics to the given Krakatau Project
	 * @param aProject the project to apply the metrics to
	 */
	public void applyMetrics(Project aProject);

	/**
	 * Show metrics for the current Krakatau Project
	 */
	public void showMetrics();
	
	/**
	 * Show metrics for the given Krakatau Project
	 * @param aProject the project to show the metrics for
	 */
	public void showMetrics(Project aProject);
	
	public void singleFileMetrics();
}
