/*
 * Builds two toolbar groups, Metric Group and Preferences Group, whose buttons carry the same
 * action commands and listener types as the items in PMApplicationMenuBar. A button and its
 * matching menu item therefore trigger the same action. Each group is created with this toolbar as
 * owner, filled with buttons, then registered through addToolBarGroup, and the group is kept in a
 * field.
 */
package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.KrakatauApplicationToolBar;
import com.cymeren.apps.krakatau.KrakatauHandler;
import com.cymeren.apps.krakatau.PreferenceHandler;
import com.cymeren.framework.application.toolbar.ToolBarItemGroup;
import com.cymeren.framework.project.ProjectHandler;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;

public class PMApplicationToolBar extends KrakatauApplicationToolBar {
	JList mainList;
	ToolBarItemGroup metrics;
	ToolBarItemGroup prefs;

	public PMApplicationToolBar(ProjectHandler ph) {
		super(ph);
		}

	public void addKrakatauToolBarItems(KrakatauHandler kh, ProjectHandler ph, PreferenceHandler prh) {
		ActionListener runButtonListener = new KrakatauApplication.DefaultKrakatauListener(kh, ph, prh);
		// The action command strings here must stay identical to those in PMApplicationMenuBar, or
		// the toolbar and the menu will dispatch differently.
		JButton metricApplyAll = createToolBarButton("/images/toolbar/metrics/apply.gif", "/images/toolbar/metrics/apply_gray.gif", "KrakatauApplication_APPLY_METRICS_COMMAND", "Apply Metrics", runButtonListener);
		JButton singleFile = createToolBarButton("/images/toolbar/pm/compare.gif", "/images/toolbar/pm/compare_gray.gif", "KrakatauApplication_SINGLE_FILE_COMMAND", "Compare Projects", runButtonListener);
		// The buttons are added in order, so Apply Metrics comes before Compare Projects within
		// the group.
		metrics = new ToolBarItemGroup("Metric Group", this);
		metrics.addItem(metricApplyAll);
		metrics.addItem(singleFile);
		addToolBarGroup(metrics);
		}

	public void addPreferenceToolBarItems(ProjectHandler ph, PMPreferenceHandler prh) {
		ActionListener preferenceMenuListener = new PMApplication.DefaultPMPreferenceListener(prh, ph);
		prefs = new ToolBarItemGroup("Preferences Group", this);
		// Uses the same command string as the Project Preferences menu item.
		JButton defaultPrefs = createToolBarButton("/images/toolbar/project/prefs.gif", "/images/toolbar/project/prefs_gray.gif", "KrakatauApplication_PROJECT_PREF_COMMAND", "Project Preferences", preferenceMenuListener);
		prefs.addItem(defaultPrefs);
		addToolBarGroup(prefs);
		}
	}
