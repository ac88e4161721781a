/*
 * Shows a recent-files list, read from a serialized HistoryList, as items in a JMenu; the list is
 * loaded at construction and saved by writeHistToFile. setMenu must come before addActionListener
 * or addToHistory, since both rebuild the menu through updateHistory, which throws
 * NullPointerException when no menu is set. With a location set, items are inserted at that menu
 * index, with separators added only on the first rebuild; otherwise they are appended. Every item
 * sends "OPEN_HISTORY_ITEM" to the single registered listener.
 */
package com.cymeren.framework.utilities;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class History
{
	private HistoryList histList;
	private JMenuItem[] menuItems;
	
	private String histListFile;

	private JMenu menu;
	
	private int index   = 0;
	/**
	 * -1 means no location, and items are then appended to the end of the menu.
	 */
	private int loc     = -1;
	
	private ActionListener listener;
	/**
	 * Set after the first full rebuild so that later rebuilds add no more separators.
	 */
	private boolean beenUpdated = false;
	
	/**
	 * Becomes 1 once a leading separator sits at loc, shifting item positions down by one.
	 */
	private int offset = 0;
	
	public History(String fileName)
	{
		histListFile = fileName;
		histList = getHistFromFile();
	}
	
	public void setMenu(JMenu m)
	{
		menu = m;
	}
	
	public void setLocation(int l)
	{
		loc = l;
	}
	
	public void addActionListener(ActionListener a)
	{
		// Only one listener is kept; a later call replaces it for all rebuilt items.
		listener = a;
		updateHistory();
	}
	
	public void addToHistory(String fileName)
	{
		histList.addToHistory(fileName);
		updateHistory();
	}
	
	public void updateHistory() throws NullPointerException
	{
		if (! isMenuSet())
		{
			throw new NullPointerException();
		}
		
		// On the first call menuItems is still null, so the loop throws and the catch ignores it;
		// on later calls it removes the items added last time.
		try
		{
			//clear menu
			for (int i = 0; i < menuItems.length; i++)
			{
				menu.remove(menuItems[i]);
			}
		} catch (Exception e)
		{
		}
		
		// An empty list leaves the old items removed, adds none, and leaves beenUpdated unchanged.
		if (histList.getSize() == 0)
		{
			return;
		}
		
		// create new menu items
		menuItems = new JMenuItem[histList.getSize()];
		
		// add separator if loc is set and our list hasn't been added yet
		if ((loc > 0) && (! hasBeenUpdated()) )
		{
			menu.insertSeparator(loc);
			offset = 1;
		}
		
		for (int i = 0; i < histList.getSize(); i++)
		{
			try
			{
				menuItems[i] = new JMenuItem(histList.getHistoryItem(i));
				menuItems[i].setFont(UIManager.getFont("MenuItem.font").deriveFont(Font.PLAIN));
				menuItems[i].setActionCommand("OPEN_HISTORY_ITEM");
				menuItems[i].setEnabled(true);
				menuItems[i].addActionListener(listener);
				
				if (! isLocationSet() )
				{
					menu.add(menuItems[i]);
				}  else
				{
					// Example: with loc 3 and offset 1, item 0 goes to index 4 and item 1 to index
					// 5.
					menu.insert(menuItems[i], loc + i + offset);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
		}
		
		// add separator if we need one
		if ((! hasBeenUpdated() ) && (isLocationSet()) && (loc + histList.getSize() + offset < menu.getItemCount()) )
		{
			menu.insertSeparator(loc + histList.getSize() + offset);
		}
		
		SwingUtilities.updateComponentTreeUI(menu);
		
		beenUpdated = true;
	}
	
	public boolean isMenuSet()
	{
		return menu != null;
	}
	
	public boolean isLocationSet()
	{
		return loc != -1;
	}
	
	public boolean hasBeenUpdated()
	{
		return beenUpdated;
	}
	
	/**
	 * A missing or unreadable file yields an empty list rather than an error.
	 */
	private HistoryList getHistFromFile()
	{
		try
		{
			FileInputStream fis = new FileInputStream(histListFile);
			ObjectInputStream o = new ObjectInputStream(fis);
			HistoryList hist = (HistoryList) o.readObject();
			o.close();
			fis.close();
			
			return hist;
		} catch (Exception e)
		{
			return new HistoryList();
		}
	}
	
	/**
	 * Write errors are printed, not thrown, so the caller cannot tell whether the save succeeded.
	 */
	public void writeHistToFile()
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(histListFile);
			ObjectOutputStream o = new ObjectOutputStream(fos);
			o.writeObject(histList);
			o.flush();
			o.close();
			fos.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
