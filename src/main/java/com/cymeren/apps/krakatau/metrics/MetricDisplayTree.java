/*
 * Extends a Swing tree so that a row's tooltip shows the text of the node under the mouse, but
 * only when that row is wider than the parent container and so is clipped. Every constructor
 * registers the tree with the shared ToolTipManager and adds the tree as its own mouse listener.
 * On mouse entry the tree caches its parent and swaps in its own global tooltip delays, and on
 * exit it puts the saved delays back. getToolTipText stores the row bounds that getToolTipLocation
 * then reads, so the two rely on being called in that order.
 */
package com.cymeren.apps.krakatau.metrics;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class MetricDisplayTree extends JTree implements MouseListener
{
    /**
     * Bounds of the row under the mouse, set by getToolTipText and read by getToolTipLocation;
     * reset to null when no tooltip applies.
     */
    Rectangle theBounds;

    /**
     * Cached on mouse entry; while still null, getToolTipText throws inside its try and returns
     * null.
     */
    Container theParent;

    /**
     * Shared ToolTipManager delays saved on entry so that exit can restore them, since the manager
     * is global.
     */
    int theDismissDelay;
    int theInitialDelay;
    int theReshowDelay;

    public MetricDisplayTree()
    {
        super();

        ToolTipManager ttm = ToolTipManager.sharedInstance();
        // Registration is what makes the manager ask this tree for getToolTipText and
        // getToolTipLocation.
        ttm.registerComponent(this);
        addMouseListener(this);
    }

    public MetricDisplayTree(Hashtable value)
    {
        super(value);

        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.registerComponent(this);

        addMouseListener(this);
   }

    public MetricDisplayTree(Object[] value)
    {
        super(value);

        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.registerComponent(this);

        addMouseListener(this);
    }

    public MetricDisplayTree(TreeModel newModel)
    {
        super(newModel);

        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.registerComponent(this);

        addMouseListener(this);
    }

    public MetricDisplayTree(TreeNode root)
    {
        super(root);

        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.registerComponent(this);

        addMouseListener(this);
    }

    public MetricDisplayTree(TreeNode root, boolean asksAllowsChildren)
    {
        super(root, asksAllowsChildren);

        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.registerComponent(this);

        addMouseListener(this);
    }

    public MetricDisplayTree(Vector value)
    {
        super(value);

        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.registerComponent(this);

        addMouseListener(this);
    }

    public String getToolTipText(MouseEvent event)
    {
        try{
        int index = getRowForLocation(event.getX(), event.getY());

        // Any exception in this block, such as from a null parent, is caught below and means no
        // tooltip.
        theBounds = getRowBounds(index);

        //
        // Only show a tooltip when the row is wider than the visible area
        //
        if (theBounds.width > theParent.getWidth()){
            // For example, a 300-pixel row inside a 200-pixel parent shows the node's text, while
            // a 150-pixel row returns null.
            return getPathForLocation(event.getX(), event.getY()).getLastPathComponent().toString();
        }

        theBounds = null;
        return null;
        } catch(Exception e){
            return null;
        }
    }

    public Point getToolTipLocation(MouseEvent event)
    {
        try {
        // Places the tooltip at the row's top-left corner so the full text covers the clipped row;
        // a null theBounds throws, and returning null leaves the placement to the manager.
        return new Point(theBounds.x,
                         theBounds.y);
        } catch(Exception e){
            return null;
        }
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        ToolTipManager ttm = ToolTipManager.sharedInstance();

        theParent = getParent();

        theDismissDelay =     ttm.getDismissDelay();
        theInitialDelay =     ttm.getInitialDelay();
        theReshowDelay  =     ttm.getReshowDelay();

        // While inside the tree, tooltips appear at once, stay for 3000 ms and use a 10000 ms
        // reshow delay.
        ttm.setDismissDelay(3000);
        ttm.setInitialDelay(0);
        ttm.setReshowDelay(10000);

    }

    public void mouseExited(MouseEvent e)
    {
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        // Restores the values captured on the latest entry; an exit with no earlier entry would
        // set all three to zero.
        ttm.setDismissDelay(theDismissDelay);
        ttm.setInitialDelay(theInitialDelay);
        ttm.setReshowDelay(theReshowDelay);
    }
}
