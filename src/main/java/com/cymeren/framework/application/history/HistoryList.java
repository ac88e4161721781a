/*
 * Keeps a bounded, newest-first list of history entries, with optional display names held at the
 * same indices in a parallel array. Re-adding an existing entry moves it to the front, while a new
 * entry pushes the others down and drops the oldest once capacity is reached.
 */
package com.cymeren.framework.application.history;

import com.cymeren.framework.exceptions.InvalidParameterException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

////////////////////////////////////////////////////////////////////
//  Class:				HistoryList
////////////////////////////////////////////////////////////////////
class HistoryList implements Serializable
{

	/**
	 * Static, so setHistoryLength changes the capacity for every instance at once.
	 */
	private static int HISTORY_LENGTH = 5;
	private boolean nameMapping = false;

	String[] histList = new String[HISTORY_LENGTH];
	String[] displayList = new String[HISTORY_LENGTH];
	int length = 0;

	public HistoryList()
	{};
	
	
	/**
	 * Arrays.copyOf keeps the newest entries when shrinking; going from 5 to 3 keeps indices 0 to
	 * 2 and clamps length to 3.
	 */
	public void setHistoryLength(int l)
	{
		HISTORY_LENGTH = l;
		histList = Arrays.copyOf(histList, l);
		displayList = Arrays.copyOf(displayList, l);
		if (length > l) length = l;
	}
	
	
	public int getSize()
	{
		return length;
	}
	
	
	public String[] getHistoryList()
	{
		String[] hList = new String[length]; 
		System.arraycopy(histList,0,hList,0,length);
		return hList;
	}
	
	
	public String getHistoryItem(int i)
	{
		return histList[i];
	}
	
	
	public void setHistoryList(String[] hList)
	{
		length = hList.length;
		System.arraycopy(hList,0,histList,0,length);
	}
	
	
	public void setHistoryList(String[] hList, String[] aList)
	{
		if (hList.length == aList.length) 
		{
			length = hList.length;
			System.arraycopy(hList,0,histList,0,length);
			System.arraycopy(aList,0,displayList,0,length);
			nameMapping = true;
		}else{
			throw new InvalidParameterException("Arrays are not the same length.");
		}
			
	}

	
	public void addToHistory(String newItem)
	{
		for (int i=0; i < length; i++)
		{
			if(histList[i].equals(newItem))
			{
				// Shifts the i entries before the match down one slot, overwriting the match, so
				// [a,b,c] plus c becomes [c,a,b] and length is unchanged.
				System.arraycopy(histList,0,histList,1,i);
				histList[0] = newItem;
				return;
			}
		}
		
		
		// Every slot moves down one and the last is lost; length grows only until it reaches
		// capacity.
		System.arraycopy(histList,0,histList,1,HISTORY_LENGTH-1);
		histList[0] = new String(newItem);
		if (length < HISTORY_LENGTH) length++;
	}


	public void addToHistory(String newItem, String displayedName)
	{
	
		// Only an empty list can switch on name mapping here, so a list filled through the
		// single-argument add rejects display names.
		if (length == 0) nameMapping = true;
	
		if (nameMapping)
		{
			for (int i=0; i < length; i++)
			{
				if(histList[i].equals(newItem))
				{
					System.arraycopy(histList,0,histList,1,i);
					System.arraycopy(displayList,0,displayList,1,i);
					histList[0] = newItem;
					displayList[0] = displayedName;
					return;
				}
			}
			
			System.arraycopy(histList,0,histList,1,HISTORY_LENGTH-1);
			System.arraycopy(displayList,0,displayList,1,HISTORY_LENGTH-1);
			histList[0] = newItem;
			displayList[0] = displayedName;
			if (length < HISTORY_LENGTH) length++;
		}else{
			throw new InvalidParameterException("History displayed name mapping not in use.");		
		}
	}
	

	public Vector getHistoryItems()
	{
		
		Vector hist = new Vector(5);
		for(int i=0; i<length; i++)
		{
			hist.addElement(histList[i]);
		}
			
		return hist;	
	}


	public Vector getItemsToDisplay()
	{
		
		Vector dlist = new Vector(5);
		
		// With mapping on, callers see display names instead of raw entries, still newest first.
		if (nameMapping)
		{
			for(int i=0; i<length; i++)
			{
				dlist.addElement(displayList[i]);
			}
			return dlist;
		}else{
			for(int i=0; i<length; i++)
			{
				dlist.addElement(histList[i]);
			}
			return dlist;			
		}
	}


}
