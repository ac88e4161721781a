/*
 * Builds the PM menu bar's Metrics and Preferences menus. Each item is tied to a shared listener
 * and identified by an action command string rather than by its own handler. Each create method
 * assigns an inherited menu field and appends that menu to the bar, so menus appear in the order
 * the methods are called.
 */
package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.KrakatauApplicationMenuBar;
import com.cymeren.apps.krakatau.KrakatauHandler;
import com.cymeren.apps.krakatau.PreferenceHandler;
import com.cymeren.framework.project.ProjectHandler;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class PMApplicationMenuBar extends KrakatauApplicationMenuBar {
	public void createMetricsMenu(KrakatauHandler kh, ProjectHandler ph, PreferenceHandler prh) {
		// Both Metrics items share this one listener, which can tell them apart only by their
		// action commands, so the strings set below must be ones DefaultKrakatauListener handles.
		ActionListener runButtonListener = new KrakatauApplication.DefaultKrakatauListener(kh, ph, prh);
		metrics = new JMenu("Metrics");
		metrics.setMnemonic('M');
		JMenuItem applyOnSelected = new JMenuItem("Apply Metrics");
		applyOnSelected.setMnemonic('A');
		applyOnSelected.setActionCommand("KrakatauApplication_APPLY_METRICS_COMMAND");
		applyOnSelected.addActionListener(runButtonListener);
		JMenuItem singleFile = new JMenuItem("Compare Projects");
		singleFile.setMnemonic('S');
		singleFile.setActionCommand("KrakatauApplication_SINGLE_FILE_COMMAND");
		singleFile.addActionListener(runButtonListener);
		metrics.add(applyOnSelected);
		metrics.add(singleFile);
		add(metrics);
		}

	public void createPreferenceMenu(PMPreferenceHandler prh, ProjectHandler ph) {
		// Uses the PM-specific preference listener, which is why this method takes a
		// PMPreferenceHandler rather than the base PreferenceHandler.
		ActionListener preferenceMenuListener = new PMApplication.DefaultPMPreferenceListener(prh, ph);
		prefs = new JMenu("Preferences");
		prefs.setMnemonic('P');
		JMenuItem projectPrefs = new JMenuItem("Project Preferences");
		projectPrefs.setMnemonic('P');
		projectPrefs.setActionCommand("KrakatauApplication_PROJECT_PREF_COMMAND");
		projectPrefs.addActionListener(preferenceMenuListener);
		prefs.add(projectPrefs);
		add(prefs);
		}
	}
