package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.project.KrakatauProject;

/**
 * Common methods all preference handlers provide.
 */

public interface PreferenceHandler
{
	/**
	 * Show the project specific preferences
 	 * @param aProject the selected Krakatau Project
	 */
	public void projectPrefs(KrakatauProject aProject);
}
