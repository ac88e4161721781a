/*
 * Forwards each mouse event that a glass pane receives to the deepest component under the pointer
 * in the given container, so that controls beneath the pane still respond. Each of the seven mouse
 * callbacks calls redispatchMouseEvent. That method converts the point from the source component's
 * coordinates into the container's to find the target. It then converts the point into the
 * target's own coordinates and dispatches a copy of the event there.
 */
package com.cymeren.framework.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Passes the mouse events a glass pane receives on to the deepest
 * component under the pointer in the given container.
 */
class UnlockListener extends MouseInputAdapter 
{
    private Container theContainer;

    public UnlockListener(Container container)
    {
        theContainer = container;
    }

    public void mouseMoved(MouseEvent e)
    {
        redispatchMouseEvent(e);
    }

    public void mouseDragged(MouseEvent e)
    {
        redispatchMouseEvent(e);
    }

    public void mouseClicked(MouseEvent e)
    {
        redispatchMouseEvent(e);
    }

    public void mouseEntered(MouseEvent e)
    {
        redispatchMouseEvent(e);
    }

    public void mouseExited(MouseEvent e)
    {
        redispatchMouseEvent(e);
    }

    public void mousePressed(MouseEvent e)
    {
        redispatchMouseEvent(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        redispatchMouseEvent(e);
    }

    private void redispatchMouseEvent(MouseEvent e)
    {
        Component glassPane = e.getComponent();
        Point containerPoint = SwingUtilities.convertPoint(glassPane, e.getPoint(), theContainer);
        // getDeepestComponentAt returns null when the point lies outside the container, and the
        // event is then dropped.
        Component target = SwingUtilities.getDeepestComponentAt(theContainer,
                                                                containerPoint.x, containerPoint.y);
        // An event sent back to the component it came from would reach that component's listeners
        // again, so that case is skipped.
        if (target == null || target == glassPane)
            return;

        Point targetPoint = SwingUtilities.convertPoint(glassPane, e.getPoint(), target);
        target.dispatchEvent(new MouseEvent(target,
                                            e.getID(),
                                            e.getWhen(),
                                            e.getModifiersEx(),
                                            targetPoint.x,
                                            targetPoint.y,
                                            e.getClickCount(),
                                            e.isPopupTrigger(),
                                            e.getButton()));
    }
}
