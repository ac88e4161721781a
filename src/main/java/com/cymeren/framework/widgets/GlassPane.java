/*
 * Overlays a component that switches its mouse handling between two listeners. The constructor
 * registers an UnlockListener bound to the given container, and lock swaps between it and an empty
 * LockListener.
 */
package com.cymeren.framework.widgets;

import java.awt.Container;

import javax.swing.JComponent;

public class GlassPane extends JComponent 
{
    LockListener locked;
    UnlockListener unlocked;
    
    public GlassPane(Container container) 
    {
        super();
        
        locked = new LockListener();
        unlocked = new UnlockListener(container);
        
        addMouseListener(unlocked);
        addMouseMotionListener(unlocked);
    }
	
	public void lock(boolean doLock)
	{
		if(doLock)
		{
		    // Both mouse and motion registrations are swapped together, so each kind of event goes
		    // to the same listener.
		    removeMouseListener(unlocked);
		    removeMouseMotionListener(unlocked);
		    addMouseListener(locked);
		    addMouseMotionListener(locked);
		}
		else
		{
		    removeMouseListener(locked);
		    removeMouseMotionListener(locked);
		    addMouseListener(unlocked);
		    addMouseMotionListener(unlocked);
		}
	}
}
