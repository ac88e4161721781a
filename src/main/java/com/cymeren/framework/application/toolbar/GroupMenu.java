/*
 * Keeps one static, shared list of toolbar item groups and builds popup or pull-down menus from
 * it. Each menu has one check box per group, checked according to the group's current visibility
 * and wired to a GroupListener that toggles it. A menu reflects the list at the moment it is
 * built, so groups added later appear only in menus built afterwards.
 */
package com.cymeren.framework.application.toolbar;

import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class GroupMenu
{

    /**
     * Groups appear in menus in the order they were added, and adding the same group twice gives
     * it two entries.
     */
    static Vector groups = new Vector();

    public static void addGroup(ToolBarItemGroup g)
    {
	groups.addElement(g);
    }

    public static JPopupMenu createPopupGroupMenu()
    {
	JPopupMenu groupMenu;
	JCheckBoxMenuItem menuItem;

	groupMenu = new JPopupMenu();

	for(int i = 0; i < groups.size(); i++)
        {
	    ToolBarItemGroup grp = (ToolBarItemGroup)groups.elementAt(i);
	    menuItem = new JCheckBoxMenuItem(grp.getName(), grp.isVisible());
	    menuItem.addActionListener(new GroupListener(grp));
	    groupMenu.add(menuItem);
	}

	return groupMenu;
    }

    public static JMenu createGroupMenu()
    {
	return createGroupMenu("");
    }

    public static JMenu createGroupMenu(String menuLabel)
    {
	JMenu groupMenu;
	JCheckBoxMenuItem menuItem;

	groupMenu = new JMenu(menuLabel);

	for(int i = 0; i < groups.size(); i++)
        {
	    ToolBarItemGroup grp = (ToolBarItemGroup)groups.elementAt(i);
	    menuItem = new JCheckBoxMenuItem(grp.getName(), grp.isVisible());
	    menuItem.addActionListener(new GroupListener(grp));
	    groupMenu.add(menuItem);
	}

	return groupMenu;
    }

}
