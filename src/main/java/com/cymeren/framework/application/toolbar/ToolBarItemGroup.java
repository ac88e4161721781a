/*
 * Bundles toolbar buttons so they can be added to or removed from a JToolBar, enabled, or marked
 * visible together. Enabled state is pushed straight to each button. Visibility is only a flag: a
 * real change to it notifies the Observer given at construction, which decides what to do.
 * setVisible, setEnabled, getItems and both toolbar methods throw IndexOutOfBoundsException while
 * the group is empty, so addItem must be called first.
 */
package com.cymeren.framework.application.toolbar;

import java.awt.Component;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ToolBarItemGroup extends Observable
{

    private String name = "";
    private Vector contents;
    private boolean visible = false;
    private boolean enabled = false;
    private Component separator;

    public ToolBarItemGroup(Observer o)
    {
        contents = new Vector();

        addObserver(o);
    }

    public ToolBarItemGroup(String s, Observer o)
    {
        contents = new Vector();

        name = s;

        addObserver(o);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String s)
    {
        name = s;
    }

    public void addItem(JButton item)
    {
        contents.add(item);
    }

    public void setVisible(boolean b) throws IndexOutOfBoundsException
    {
        if(contents.size() == 0)
            throw new IndexOutOfBoundsException("No items in group.");
	// Setting the current value again returns early, so observers hear only real changes; the
	// empty-group check still runs first.
	if(visible == b) return;

        visible = b;

	update();
    }

    public boolean isVisible()
    {
	return visible;
    }

    public void setEnabled(boolean b) throws IndexOutOfBoundsException
    {
        if(contents.size() == 0)
            throw new IndexOutOfBoundsException("No items in group.");
	if(enabled == b) return;

        enabled = b;

	for(int i = 0; i < contents.size(); i++)
        {
            Object o = contents.elementAt(i);
            if(o instanceof JButton)
                ((JButton) o).setEnabled(b);
	}
    }

    public boolean isEnabled()
    {
	return enabled;
    }

    public int size()
    {
	return contents.size();
    }

    /**
     * Copies the Vector into an array; addItem accepts only JButtons, so every cast holds.
     */
    protected JButton[] getItems() throws IndexOutOfBoundsException
    {
        if(contents.size() == 0)
            throw new IndexOutOfBoundsException("No items in group.");

	JButton[] items = new JButton[contents.size()];

	for(int i = 0; i < size(); i++)
        {
	    items[i] = (JButton) contents.elementAt(i);
	}

	return items;
    }

    public void addToToolbar(JToolBar toolbar) throws IndexOutOfBoundsException
    {
	addToToolbar(toolbar, null);
    }

    public void addToToolbar(JToolBar toolbar, Component separator)
    	throws IndexOutOfBoundsException
    {
        if(contents.size() == 0)
            throw new IndexOutOfBoundsException("No items in group.");

	JButton[] items = getItems();
	for(int i = 0; i < size(); i++)
        {
	    toolbar.add(items[i]);
	}

	// The separator is remembered so removeFromToolbar can take it out again; null means no
	// separator.
	this.separator = separator;
	if(this.separator != null) toolbar.add(this.separator);

	// The flags are set directly rather than through setVisible or setEnabled, so observers are
	// not notified and the buttons keep their own enabled state.
	visible = true;
	enabled = true;
    }

    public int removeFromToolbar(JToolBar toolbar) throws IndexOutOfBoundsException
    {
        if(contents.size() == 0)
            throw new IndexOutOfBoundsException("No items in group.");

	JButton[] items = getItems();
	for(int i = 0; i < size(); i++)
        {
	    toolbar.remove(items[i]);
	}

	visible = false;
	enabled = false;

	// Returns the toolbar width read before the separator is removed, or 0 when there is no
	// separator; the separator field itself is kept.
	if(separator != null)
	{
	    int width = toolbar.getWidth();
	    toolbar.remove(separator);
	    return width;
	}

	return 0;
    }

    private void update()
    {
setChanged();
notifyObservers();
clearChanged();
    }

    /**
     * Equality is by name alone, so groups built without a name all share the empty name and
     * compare equal.
     */
    public boolean equals(Object o)
    {
        if(o instanceof ToolBarItemGroup)
            return ((ToolBarItemGroup) o).getName().equals(this.getName());
        else
            return false;
    }

}
