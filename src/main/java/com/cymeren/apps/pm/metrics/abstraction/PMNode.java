package com.cymeren.apps.pm.metrics.abstraction;

import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * This class defines the Node Object used in the metrics tree. It also provides a set of
 * commonly used operations through the <code>Node</code> abstract methods.
 */
public abstract class PMNode extends PMSymbol implements Serializable,Comparable,TreeNode
{
	protected PMNode theParent;

	boolean isViolating = false;
	Metrics theMetrics;

	public PMNode(long id,PMNode parent,boolean deleted) throws SQLException
	{
		super(id,deleted);
		theParent = parent;
	}

	public PMNode getParentNode(){return theParent;}

	public abstract boolean isRoot();
	public abstract boolean isLeaf();
	public long getType(){return getCategory();}
	public String getLongName(){return getName();}
	public abstract String getQualifiedName();

	public int compareTo(Object o)
	{
		if (o instanceof PMNode)
			return theName.compareToIgnoreCase(((PMNode)o).getName());
		else
			return -1;
	}

	public boolean equals(Object o)
	{
		if(o instanceof PMNode)
		{
			// deleted nodes carry ids of the old project
			return (theID == ((PMNode)o).theID && isDeleted() == ((PMNode)o).isDeleted());
		}
		return false;
	}

	public int hashCode(){return (int)theID;}

	public abstract Enumeration children();

	public abstract boolean getAllowsChildren();

	public abstract int getIndex(TreeNode tn);

	public abstract TreeNode getParent();

	public abstract int getChildCount();

	public abstract TreeNode getChildAt(int i);
}
