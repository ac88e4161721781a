package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.application.ApplicationWindow;
import com.cymeren.framework.application.ApplicationWindowListener;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.project.TreeAwareProject;
import com.cymeren.framework.project.tree.ProjectTree;
import com.cymeren.framework.project.tree.ProjectTreeListener;

import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main window of the Krakatau Application
 */

public class KrakatauApplicationWindow extends ApplicationWindow
{
	/** The main tree on the window */
	public ProjectTree theMainTree;
	/** The model for main tree */
	protected DefaultTreeModel theTreeModel;
	/** The handler for projects */
	protected ProjectHandler projectHandler;
	/** The listener to the main window */
	private ApplicationWindowListener theWinListener;
	/** The scroll pane for the main tree */
	private JScrollPane theScroller;

	/**
	 * Makes the project chosen in a list the handler's current project. A selection that is not a
	 * Project is ignored.
	 */
	class ProjectListListener implements ListSelectionListener
	{
		private JList sourceList;
		private ProjectHandler handler;

		ProjectListListener(ProjectHandler handler, JList aList)
		{
			this.handler = handler;
			sourceList = aList;
		}

		public void valueChanged(ListSelectionEvent lse)
		{
			// Reads the list's current value, not the event's index range, so it acts on the final
			// selection. An empty selection gives null, which fails the instanceof test.
			Object o = sourceList.getSelectedValue();
			if( o instanceof Project )
			{
				System.err.println("Project is now: " + ((Project) o).getProjectName());
				handler.setCurrentProject((Project) o);
			}
		}
	}

	/**
	 * Konstruktor for the KrakatauApplicationWindow
	 */

	public KrakatauApplicationWindow(ProjectHandler handler, TreeAwareProject treeProject)
	{
		super();

		theTreeModel = new DefaultTreeModel(treeProject);
		theMainTree = new ProjectTree(theTreeModel, handler);
		theMainTree.setCellRenderer(new KrakatauTreeCellRenderer());
		projectHandler = handler;
		theScroller = new JScrollPane(theMainTree);
		this.getContentPane().add(theScroller);
		this.setIconImage(ApplicationInformation.getIconImage());
		// Kept in a field so listenFor can add this same listener instance to other windows.
		theWinListener = new ApplicationWindowListener(this);
	}

	public void enableToolBarsAndMenus(boolean enabled)
	{
		super.enableToolBarsAndMenus(enabled);
		// The tree and its scroller follow the toolbar and menu state, so the tree cannot be used
		// while they are disabled.
		theMainTree.setEnabled(enabled);
		theScroller.setEnabled(enabled);
	}

	public void addDefaultTreeListener()
	{
		theMainTree.addMouseListener(new ProjectTreeListener(this, theMainTree, theTreeModel, projectHandler, true));
	}

	/**
	 * Add a user defined listener to the main tree in the window
	 */
	public void addTreeListener(MouseListener aListener)
	{
		theMainTree.addMouseListener(aListener);
	}

	public void select(Object anObject, KrakatauProject theProject)
	{
		// Selects the path from the root down to theProject, so theProject has to be a node in
		// this tree's model. The handler is then given the same project.
		theMainTree.setSelectionPath(new TreePath(theTreeModel.getPathToRoot(theProject)));
		projectHandler.setCurrentProject(theProject);
	}

	/**
	 * Update the main tree
	 */
	public void updateTree()
	{
		// reload() rebuilds the view from the root, so call it after changing nodes. Expanded
		// branches may be collapsed again.
		theTreeModel.reload();
	}

	/**
	 * Listen for common events in this window
	 */
	public void listenFor(ApplicationWindow anOther)
	{
		anOther.addWindowListener(theWinListener);
	}
}
