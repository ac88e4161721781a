package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.application.ApplicationToolBar;
import com.cymeren.framework.application.toolbar.ToolBarItemGroup;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.ProjectHandler;

import javax.swing.JButton;
import javax.swing.JList;

/**
 * This class provides access to popular menu items in the form of toolbar
 * buttons.
 */

public class KrakatauApplicationToolBar extends ApplicationToolBar {

	JList mainList;

	ToolBarItemGroup metrics;

	ToolBarItemGroup prefs;

	/**
	 * Creates a KrakatauApplicationToolBar with the base toolbar items added to
	 * it.
	 * 
	 * @param projHandler
	 *            The handler that receives the project toolbar actions.
	 */
	public KrakatauApplicationToolBar(ProjectHandler projHandler) {
		super();
		// Project buttons are added at construction, before any metric or preference group.
		addProjectToolBarItems(projHandler);
	}

	/**
	 * Adds the metrics necessary toolbar buttons to the toolbar and the
	 * appropriate groups.
	 * 
	 * @param krakHandler
	 *            handles the metric actions of the buttons.
	 * @param projHandler
	 *            supplies the current project.
	 * @param prefHandler
	 *            handles the preference actions.
	 */
	public void addKrakatauToolBarItems(KrakatauHandler krakHandler, ProjectHandler projHandler, PreferenceHandler prefHandler) {
		// One listener serves every button in the group and dispatches on the action command.
		KrakatauApplication.DefaultKrakatauListener listener = new KrakatauApplication.DefaultKrakatauListener(krakHandler, projHandler, prefHandler);

		JButton apply = createToolBarButton("/images/toolbar/metrics/apply.gif", "/images/toolbar/metrics/apply.gif", KrakatauApplication.APPLY_METRICS_COMMAND, "Apply Metrics", listener);

		JButton showMetrics = createToolBarButton("/images/general/Find24.gif", "/images/general/Find24.gif", KrakatauApplication.SHOW_METRICS_COMMAND, "Show Metrics", listener);
		showMetrics.setEnabled(true);

		// The group is always built and the field set; it is added to the toolbar only outside
		// prototype mode.
		metrics = new ToolBarItemGroup("Metric Group", this);
		metrics.addItem(apply);
		metrics.addItem(showMetrics);
		if (!KrakatauInformation.isPrototype())
			addToolBarGroup(metrics);
	}

	/**
	 * Adds the Preferences(both project and macro) to the toolbar and the
	 * appropriate groups.
	 * 
	 * @param krakHandler
	 *            handles the metric actions of the buttons.
	 * @param projHandler
	 *            supplies the current project.
	 * @param prefHandler
	 *            handles the preference actions.
	 */
	@SuppressWarnings("unused") //macroPrefs button
	public void addPreferenceToolBarItems(KrakatauHandler krakHandler, ProjectHandler projHandler, PreferenceHandler prefHandler) {
		// The listener routes PROJECT_PREF_COMMAND to prefHandler.projectPrefs with the current
		// project from projHandler.
		KrakatauApplication.DefaultKrakatauListener listener = new KrakatauApplication.DefaultKrakatauListener(krakHandler, projHandler, prefHandler);

		JButton macroPrefs = createToolBarButton("/images/general/Preferences24.gif", "/images/general/Preferences24.gif", KrakatauApplication.MACRO_PREF_COMMAND, "Macro Preferences", listener);

		JButton projectPrefs = createToolBarButton("/images/toolbar/project/prefs.gif", "/images/toolbar/project/prefs_gray.gif",
				KrakatauApplication.PROJECT_PREF_COMMAND, "Project Preferences", listener);

		prefs = new ToolBarItemGroup("Preferences Group", this);
		prefs.addItem(projectPrefs);
		// Added only outside prototype mode and only for C++, matching the preference menu.
		if (!KrakatauInformation.isPrototype()) {
			if (ApplicationInformation.getLanguage() == ApplicationInformation.CPP)
				addToolBarGroup(prefs);
		}

	}
}
