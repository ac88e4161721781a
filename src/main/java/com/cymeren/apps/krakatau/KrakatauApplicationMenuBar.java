package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.application.ApplicationMenuBar;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * This class provides the Menu Bar that is displayed on the Main Window of the
 * Application.
 */

public class KrakatauApplicationMenuBar extends ApplicationMenuBar {

	/**
	 * Main menu
	 */
	public JMenu metrics;

	public JMenu prefs;

	/**
	 * Constructs a Krakatau menu bar
	 */
	public KrakatauApplicationMenuBar() {
	}

	/**
	 * creates the Metrics menu and the command listener for the menu items.
	 * 
	 * @param krakHandler
	 *            handles the metric actions of the menu items.
	 * @param projHandler
	 *            supplies the current project.
	 * @param prefHandler
	 *            handles the preference actions.
	 */
	public void createMetricsMenu(KrakatauHandler krakHandler, ProjectHandler projHandler, PreferenceHandler prefHandler) {
		// One listener serves both items and dispatches on their action commands.
		KrakatauApplication.DefaultKrakatauListener listener = new KrakatauApplication.DefaultKrakatauListener(krakHandler, projHandler, prefHandler);

		metrics = new JMenu("Metrics");
		metrics.setMnemonic(KeyEvent.VK_M);

		JMenuItem apply = new JMenuItem("Apply Metrics");
		apply.setMnemonic(KeyEvent.VK_A);
		apply.setIcon(PUtilities.findImage("/images/toolbar/metrics/apply16.gif"));
		apply.setActionCommand(KrakatauApplication.APPLY_METRICS_COMMAND);
		apply.addActionListener(listener);

		JMenuItem showMetrics = new JMenuItem("Show Metrics");
		showMetrics.setMnemonic(KeyEvent.VK_S);
		showMetrics.setIcon(PUtilities.findImage("/images/general/Find16.gif"));
		showMetrics.setActionCommand(KrakatauApplication.SHOW_METRICS_COMMAND);
		showMetrics.addActionListener(listener);
		metrics.add(apply);
		metrics.add(showMetrics);
		// The menu is always built but only attached outside prototype mode, so the field is set
		// either way.
		if (!KrakatauInformation.isPrototype())
			add(metrics);
	}

	/**
	 * creates the Preference menu and the command listner for the menu items.
	 * 
	 * @param krakHandler
	 *            handles the metric actions of the menu items.
	 * @param projHandler
	 *            supplies the current project.
	 * @param prefHandler
	 *            handles the preference actions.
	 */
	public void createPreferenceMenu(KrakatauHandler krakHandler, ProjectHandler projHandler, PreferenceHandler prefHandler) {
		// The listener routes PROJECT_PREF_COMMAND to prefHandler.projectPrefs, which receives the
		// current project from projHandler.
		KrakatauApplication.DefaultKrakatauListener listener = new KrakatauApplication.DefaultKrakatauListener(krakHandler, projHandler, prefHandler);

		prefs = new JMenu("Preferences");
		prefs.setMnemonic(KeyEvent.VK_P);

		JMenuItem projectPrefs = new JMenuItem("Project Preferences");
		projectPrefs.setMnemonic(KeyEvent.VK_P);
		projectPrefs.setActionCommand(KrakatauApplication.PROJECT_PREF_COMMAND);
		projectPrefs.addActionListener(listener);
		prefs.add(projectPrefs);
		// Shown only outside prototype mode and only for C++, even if called for another language.
		if (!KrakatauInformation.isPrototype()) {
			if (ApplicationInformation.getLanguage() == ApplicationInformation.CPP)
				add(prefs);
		}
	}

}
