/*
 * Specializes the main window for PM by installing a PM cell renderer and a PM mouse listener on
 * the inherited project tree.
 */
package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplicationWindow;
import com.cymeren.apps.pm.project.PMProjectHandler;
import com.cymeren.apps.pm.project.PMProjectTreeListener;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.project.TreeAwareProject;

public class PMApplicationWindow extends KrakatauApplicationWindow {
	public PMApplicationWindow(ProjectHandler ph, TreeAwareProject tap) {
		super(ph, tap);
		// Runs after super(ph, tap), which must leave theMainTree non-null.
		theMainTree.setCellRenderer(new PMTreeCellRenderer());
		}

	public void addDefaultTreeListener() {
		// The cast needs projectHandler to be a PMProjectHandler; any other handler throws
		// ClassCastException.
		theMainTree.addMouseListener(new PMProjectTreeListener(this, theMainTree, theTreeModel, (PMProjectHandler) projectHandler, true));
		}
	}
