package com.cymeren.framework.utilities;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Small helpers shared by the framework and the applications.
 */
public class PUtilities
{
	private static final int BLANK_SIZE = 16;
	
	/**
	 * Loads an image from the classpath, e.g. "/images/general/Open16.gif".
	 * Never returns null: a missing image gives a blank (transparent) icon.
	 */
	public static ImageIcon findImage(String path)
	{
		URL url = null;
		if (path != null && path.length() > 0)
			url = PUtilities.class.getResource(path);
		if (url == null)
			return new ImageIcon(new BufferedImage(BLANK_SIZE, BLANK_SIZE, BufferedImage.TYPE_INT_ARGB));
		return new ImageIcon(url);
	}
	
	/**
	 * Shortens a string to at most maxChars characters, ending it
	 * with "..." when it had to be cut.
	 */
	public static String truncateString(String s, int maxChars)
	{
		if (s == null || s.length() <= maxChars)
			return s;
		if (maxChars <= 3)
			return s.substring(0, maxChars);
		return s.substring(0, maxChars - 3) + "...";
	}
}
