package com.cymeren.framework.utilities;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter accepting files by extension (given without the dot,
 * compared ignoring case). Directories are always accepted, so that
 * choosers can browse into them and directory scans can recurse.
 * Usable both in a JFileChooser and with File.listFiles().
 */
public class ExtensionFileFilter extends FileFilter implements java.io.FileFilter
{
	private Vector<String> theExtensions = new Vector<String>();
	private String theDescription;
	
	public ExtensionFileFilter()
	{
	}
	
	public ExtensionFileFilter(String ext)
	{
		this(ext, null);
	}
	
	public ExtensionFileFilter(String ext, String description)
	{
		addExtension(ext);
		theDescription = description;
	}
	
	public void addExtension(String ext)
	{
		theExtensions.addElement(ext.toLowerCase());
	}
	
	public boolean accept(File f)
	{
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		return theExtensions.contains(name.substring(dot + 1).toLowerCase());
	}
	
	/**
	 * Returns the given description, or one such as "*.cpp, *.h files".
	 */
	public String getDescription()
	{
		if (theDescription != null)
			return theDescription;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < theExtensions.size(); i++)
		{
			if (i > 0)
				buf.append(", ");
			buf.append("*.").append(theExtensions.elementAt(i));
		}
		buf.append(" files");
		return buf.toString();
	}
}
