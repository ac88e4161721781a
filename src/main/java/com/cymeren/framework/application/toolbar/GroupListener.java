/*
 * Toggles the visible flag of the group it was built with on each action event; the group's
 * setVisible notifies its observer.
 */
package com.cymeren.framework.application.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GroupListener implements ActionListener
{
    private ToolBarItemGroup group;

    public GroupListener(ToolBarItemGroup g)
    {
	group = g;
    }

    public void actionPerformed(ActionEvent ae)
    {
	group.setVisible(!group.isVisible());
    }

}
