package com.cymeren.framework.utilities;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Copies files.
 */
public class FileCopy
{
	/**
	 * Copies the file srcPath to destPath, replacing destPath if it exists.
	 */
	public static void copy(String srcPath, String destPath) throws IOException
	{
		Files.copy(Paths.get(srcPath), Paths.get(destPath), StandardCopyOption.REPLACE_EXISTING);
	}
}
