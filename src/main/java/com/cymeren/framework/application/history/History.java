/*
 * Keeps a history list that is stored in a file with Java object serialization. The constructor
 * loads the list from that file, and each add call updates the in-memory list and then rewrites
 * the whole file on a background thread. Reads go straight to the in-memory list.
 */
package com.cymeren.framework.application.history;

import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

////////////////////////////////////////////////////////////////////
//  Class:				History
////////////////////////////////////////////////////////////////////
public class History
{
	HistoryList histList;

	private JMenuItem[] menuItems;
	String histListFile;
	private JMenu menu;
	private int index = 0;
	private int loc = -1;
	private ActionListener listener;
	private boolean beenUpdated = false;
	private int offset = 0;

	
	public History(String histListFile)
	{
		this.histListFile = histListFile;
		histList = getHistFromFile();
	}
	
	
	/**
	 * Any failure, such as a missing file, unreadable data or a class mismatch, yields an empty
	 * HistoryList, so a first run starts with no history instead of failing.
	 */
	private HistoryList getHistFromFile()
	{
	
		try
		{
			FileInputStream rfs = new FileInputStream(histListFile);
			ObjectInputStream rois = new ObjectInputStream(rfs);
			HistoryList hl = (HistoryList) rois.readObject();
			rois.close();
			rfs.close();
			return hl;
		}catch(Exception e){
			return new HistoryList();
		}
		
	}
	
	
	public void addToHistory(String newItem)
	{
		histList.addToHistory(newItem);
		writeHistToFile();
	}
	
	
	public void addToHistory(String newItem, String displayedName)
	{
		histList.addToHistory(newItem,displayedName);
		writeHistToFile();
	}
	
	
	public Vector getHistoryItems()
	{
		return histList.getHistoryItems();
	}
	
	
	public Vector getItemsToDisplay()
	{
		return histList.getItemsToDisplay();
	}
	
	
	public void writeHistToFile()
	{
		// Each call starts its own low-priority thread, so callers never wait for disk I/O, and a
		// write error is only printed, never reported back.
		Thread h = new Thread()
		{
			public void run()
			{
				try
				{
					setPriority(Thread.MIN_PRIORITY);
					FileOutputStream rfs = new FileOutputStream(histListFile);
					ObjectOutputStream ros = new ObjectOutputStream(rfs);
					ros.writeObject(histList);
					ros.flush();
					ros.close();
					rfs.close();
				}catch(Exception e){e.printStackTrace();};
			}
		};		
		h.start();
	}

}
