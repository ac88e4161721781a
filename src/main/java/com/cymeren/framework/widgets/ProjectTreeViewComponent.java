package com.cymeren.framework.widgets;

import com.cymeren.framework.utilities.ObservableObject;

import java.util.Observer;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/** 
* This class represents a project tree.
*/
public abstract class ProjectTreeViewComponent extends JTree implements TreeSelectionListener
{
protected ObservableObject changeNotifier = new ObservableObject();

/**
* Construct a <b>ProjectTreeViewComponent</b>, associated with specified <b>TreeNode</b> root.
* 
* @param root the root node of the tree
*/
public ProjectTreeViewComponent(TreeNode root)
{
	super(root);
	addTreeSelectionListener(this);
}


/**
* Reflect changes in violating symbols
* 
*/
public void violatingSymbolsStateChanged()
{
	SwingUtilities.updateComponentTreeUI(this);	// Redraw tree with updated styles
}


/* (non-Javadoc)
* @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
*/
public abstract void valueChanged(TreeSelectionEvent tse);

/**
* Add an observer.
* @param ob the observer to notify of changes
*/
public void addObserver(Observer ob)
{
	changeNotifier.addObserver(ob);
}


/**
* Answer the Root object
* 
* @return the root of the tree model
*/
public Object getRoot()
{
	return (getModel()).getRoot();
}
	
	
/**
	 * Gets the indexOfRootChild attribute of the Tree.
	 * <p>
	 * Answer the index of a specified <b>DefaultMutableTreeNode</b> that is a direct
	 * child of the root
	 * 
	 * @param node a direct child of the root
	 * @return the index of the node among the root's children
	 */
	public int getIndexOfRootChild(DefaultMutableTreeNode node)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
		return root.getIndex(node);
	}


}
