/*
 * Keeps a most-recently-used list of file paths, newest first, up to a configurable length.
 * fileList holds the full paths and histList holds the matching names after the last separator.
 * Every change to fileList ends by rebuilding histList, so the two arrays stay index-aligned for
 * the first length entries.
 */
package com.cymeren.framework.utilities;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

class HistoryList implements Serializable
{
	/**
	 * Static, so a length set through any instance is used by every instance's later adds.
	 */
	private static int    HISTORY_LENGTH = 5;
	private static String extension      = ".prj";
	
	String[] histList = new String[HISTORY_LENGTH];
	String[] fileList = new String[HISTORY_LENGTH];
	
	int length = 0;

	public HistoryList()
	{
	}

	private void convertFileListToHistList()
	{
		for (int i = 0; i < length; i++)
		{
			// Keeps only the text after the last platform separator, e.g. "/home/u/a.prj" gives
			// "a.prj".
			String file = fileList[i].substring(fileList[i].lastIndexOf(File.separator) + 1);
			histList[i] = file;
		}
	}
	
	public void setExtension(String ext)
	{
		extension = ext;
	}
	
	public void setHistoryLength(int length)
	{
		HISTORY_LENGTH = length;
		histList = Arrays.copyOf(histList, length);
		fileList = Arrays.copyOf(fileList, length);
		// Shrinking below the current count keeps the newest entries and drops the oldest ones
		// from the end.
		if (this.length > length) this.length = length;
	}
	
	public int getSize()
	{
		return length;
	}
	
	public String[] getHistoryList()
	{
		String[] retVal = new String[length];
		System.arraycopy(histList, 0, retVal, 0, length);

		return retVal;
	}
	
	public String getHistoryItem(int index)
	{
		return fileList[index];
	}
	
	public void setHistoryList(java.lang.String[] hist)
	{
		// hist must fit in fileList, or arraycopy throws.
		length = hist.length;

		System.arraycopy(hist, 0, fileList, 0, length);
		
		convertFileListToHistList();
		
		return;
	}
	
	public void addToHistory(String fileName)
	{
		String file = fileName;
		// if file already exists in history list, move it to the top
		for (int i = 0; i < length; i++)
		{
			if (fileList[i].equals(file) )
			{
				String temp = fileList[i];
				
				// Shifts entries 0 to i-1 down one slot over the match, so a match at index 2
				// moves to the front and the rest keep their order.
				System.arraycopy(fileList, 0, fileList, 1, i);
				
				fileList[0] = temp;
				
				convertFileListToHistList();
				
				return;
			}
		}

		// A new name pushes every slot down by one, and the oldest entry is lost once the list is
		// full.
		System.arraycopy(fileList, 0, fileList, 1, HISTORY_LENGTH - 1);
		fileList[0] = new String(fileName);
		if (length < HISTORY_LENGTH) length++;
		
		convertFileListToHistList();
	}
}
