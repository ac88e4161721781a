package com.cymeren.framework.project;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class TreeAwareProject extends ParsableProject
                                       implements MutableTreeNode , Cloneable
{
    Object userObject = "";

    /**
     * Maps each file node's user object to its node; children() and getChildAt() look nodes up
     * here, so it must stay in step with getContents().
     */
    Hashtable map = new Hashtable();


    public TreeAwareProject()
    {
    }        

	/**
	* Returns the children of the receiver as an Enumeration.
	*/
    public Enumeration	children()
    {
		// Child order is subprojects first, then file nodes in contents order.
		Vector theChildren = new Vector(getSubProjects());
		
		for(int i=0; i < getContents().size(); i++)
   		    theChildren.addElement(map.get(getContents().elementAt(i)));
   		    
   		return theChildren.elements();
    }

    /**
     * Returns true if the receiver allows children.
     */   
    public boolean	getAllowsChildren()
    {
		return true;    
    }
    
    /**
     * Returns the child TreeNode at index childIndex.
     * 
     */    
    public TreeNode	getChildAt(int childIndex)
    {
    	try
    	{
	    	// Indexes past the subprojects address contents, e.g. with 2 subprojects, index 3 is
	    	// contents element 1.
	    	if(childIndex > getSubProjectCount() -1)
	    	{
				Object child = getContents().elementAt(childIndex - getSubProjectCount());
				return (TreeNode)map.get(child);
	    	}
	    	else
	    	{
	    		Object child = getSubProjects().elementAt(childIndex);
	    		if(child instanceof TreeAwareProject)
	    			return (TreeNode)child;		
	    	}
    	}
    	catch(ArrayIndexOutOfBoundsException e)
    	{
    		e.printStackTrace();	
    	}

    	// Also reached when the subproject at that index is not a TreeAwareProject.
    	return null;
    }
    
	/**
	 * Returns the number of children TreeNodes the receiver contains.
	 */
    public int	getChildCount()
    {
		return getContentCount();    
    }
    
	/**
	 * Returns the index of node in the receivers children.
	 */
    public int	getIndex(TreeNode node)
    {
		int index = -1;
		// Only a DefaultMutableTreeNode's user object is searched in contents; other nodes are
		// looked up among subprojects.
		if(node instanceof DefaultMutableTreeNode)
		{
			index = getContents().indexOf(((DefaultMutableTreeNode)node).getUserObject());	
			// File nodes sit after the subprojects, so their position is offset by the subproject
			// count.
			if(index != -1)
				return (index + getSubProjects().size());
		}
		
		return getSubProjects().indexOf(node);    
    }
    
	/**
	* Returns the parent TreeNode of the receiver.
	*/
    public TreeNode	getParent()
    {
		Project parent = getParentProject();    
		if(parent instanceof TreeAwareProject)
			return (TreeNode)parent;
		else
			return null;
	}
	
	/**
	 * Returns true if the receiver is a leaf.
	 */
     public boolean	isLeaf()
     {
		return false;
	} 

	/**
	 * Adds node to the receiver at index.
	 */
    public void insert(MutableTreeNode node, int index)
    {
    	setFilesChanged(true);
        node.setParent(this);
        
		// The index is used only for file nodes; subprojects are always appended.
		if(node instanceof TreeAwareProject)
		{
			synchronized(getSubProjects())
			{
				getSubProjects().addElement(node);
			}
		}
		else if(node instanceof DefaultMutableTreeNode)
		{
			// A second node with an equal user object replaces the earlier map entry.
			map.put(((DefaultMutableTreeNode)node).getUserObject(), node);
	
			synchronized(getContents())
			{				
				getContents().insertElementAt(((DefaultMutableTreeNode)node).getUserObject(), index);
			}
		}    	
    }
    
	/**
	 * Adds node to the receiver.
	 */
     protected void add(MutableTreeNode node)
     {
     	setFilesChanged(true);
     	node.setParent(this);
     	
		if(node instanceof TreeAwareProject)
		{
			synchronized(getSubProjects())
			{
				getSubProjects().addElement(node);
			}
		}
		else if(node instanceof DefaultMutableTreeNode)
		{
			map.put(((DefaultMutableTreeNode)node).getUserObject(), node);

			synchronized(getContents())
			{				
				getContents().addElement(((DefaultMutableTreeNode)node).getUserObject());
			}    	
		 }		 
     }

	/**
	 * Removes the child tree at index from the receiver.
	 */
     public void remove(int index)
     {
     	setFilesChanged(true);

	    // Same offset as getChildAt(); a negative index removes nothing.
	    if(index > getSubProjects().size() -1)
	    {
			map.remove(getContents().elementAt(index - getSubProjects().size()));
			getContents().removeElementAt(index - getSubProjects().size());
    	}
    	else if(index >= 0)
    		getSubProjects().removeElementAt(index);     
     }

    public void remove(MutableTreeNode node) 
    {
     	setFilesChanged(true);

		if(node instanceof TreeAwareProject)
		{
       			getSubProjects().remove(node);
		}
		else if(node instanceof DefaultMutableTreeNode)
		{
			map.remove(((DefaultMutableTreeNode)node).getUserObject());
			getContents().remove(((DefaultMutableTreeNode)node).getUserObject());
    	}
    }	
    
    public void removeFromParent() 
    {
     	setFilesChanged(true);

		getParentProject().getSubProjects().remove(this);	
    }
	
	/**
	 * Sets the parent of the receiver to newParent.
	 */
    public void setParent(MutableTreeNode newParent)
    {
		if(newParent instanceof TreeAwareProject)		
			setParentProject((TreeAwareProject)newParent);
    }

	/**
     * Resets the user object of the receiver to object.
	 */
    public void setUserObject(Object object)
    {		
		userObject = object;
	}
	
    public Object clone()
    {
    	try
    	{
    		return super.clone();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return null;	
    	}
    }
    
    public void addFile(File newFile)
    {
    	setFilesChanged(true);
		add(new DefaultMutableTreeNode(newFile));
    }
    
    public void removeFile(File newFile)
    {
    	setFilesChanged(true);
    	// A fresh node works here because removal matches on the file, not on node identity.
    	remove(new DefaultMutableTreeNode(newFile));
    }
    
    	/*
	 * Adds a project.
	 * 
	 * @param newProject The subproject
	 */
	public void addProject(Project newProject)
	{
	    setFilesChanged(true);

		if(newProject instanceof MutableTreeNode)
			insert((MutableTreeNode)newProject, 0);
		else
			super.addProject(newProject);
	}

	/*
	 * Removes a project.
	 * 
	 * @param oldProject The subproject
	 */
	public void removeProject(Project oldProject)
	{
	    setFilesChanged(true);

		if(oldProject instanceof MutableTreeNode)
			remove((MutableTreeNode)oldProject);
		else	
			super.removeProject(oldProject);
	}
}
