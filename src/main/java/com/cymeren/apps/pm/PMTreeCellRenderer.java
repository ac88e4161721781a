/*
 * Renders project tree rows: the constructor sets folder and leaf icons once, and each render call
 * resets the colours, tints current or previous projects, greys out the text of disabled projects
 * and their direct children, then hands off to the default renderer.
 */
package com.cymeren.apps.pm;

import com.cymeren.apps.pm.project.PMProject;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class PMTreeCellRenderer extends DefaultTreeCellRenderer {

    private Font defaultFont;
    private Color defaultBackSelect = getBackgroundSelectionColor();
    private Color disabledForeColor = new Color(206,182,156);
    
    public PMTreeCellRenderer() {
    	setClosedIcon(PUtilities.findImage("/images/symbols/proj-c.gif"));
		setOpenIcon(PUtilities.findImage("/images/symbols/proj-o.gif"));
		setLeafIcon(PUtilities.findImage("/images/symbols/file.gif"));
    }

    public Component getTreeCellRendererComponent (JTree aTree,Object aNode,boolean aSel,boolean aExpanded,boolean aLeaf,int aRow,boolean aHasFocus) {
		
		// Colours are reset on every call because one renderer instance draws all rows, so a tint
		// set for one node would otherwise carry over to the next.
		setTextNonSelectionColor(Color.black);
		setTextSelectionColor(Color.white);
		setBackgroundSelectionColor(new Color(0,0,128));
		setBackgroundNonSelectionColor(Color.white);
		
		if(aNode instanceof PMProject) 
		{			
			// A current project without a project file gets no grey tint and can still get the
			// yellow one if it is also marked previous.
			if(((PMProject) aNode).isCurrentProject && ((PMProject) aNode).hasProjectFile())
			{
				setBackgroundNonSelectionColor(Color.lightGray);					
			}
			else if(((PMProject) aNode).isPreviousProject)
			{
				setBackgroundNonSelectionColor(new Color(255,230,50));
			}				
    	}

	    if ((aNode instanceof Project) && (((Project) aNode).isDisabled())) setTextNonSelectionColor(disabledForeColor);	    

	    // Only the immediate parent is checked, so nodes nested deeper under a disabled project
	    // keep normal text.
	    if ((aNode instanceof TreeNode) && !(aNode instanceof Project)) {
	    
	    	TreeNode tNode = (TreeNode) aNode;
	    	
	    	if ((tNode.getParent() instanceof Project) && ((Project) tNode.getParent()).isDisabled()) setTextNonSelectionColor(disabledForeColor);		
	    }	    
	    
		// The superclass call must come last so it picks up the colours chosen above.
		return super.getTreeCellRendererComponent(aTree,aNode,aSel,aExpanded,aLeaf,aRow,aHasFocus);
	}
}
