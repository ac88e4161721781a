/*
 * Resolves a path string against a base directory and returns the resulting File. On Windows it
 * treats drive-letter paths and paths without a drive separately. On other platforms, absolute
 * paths are returned as given and relative ones are joined onto baseDir.
 */
package com.cymeren.framework.utilities;

import com.cymeren.framework.information.ApplicationInformation;

import java.io.File;
import java.io.IOException;

public class FileUtilities
{
	public static File absoluteFile(String partialPathStr, File baseDir) throws IOException
	{
		File outputFile    = new File(partialPathStr);
		File partialPath   = new File(partialPathStr);
		
		switch (ApplicationInformation.getPlatform())
		{
			case ApplicationInformation.WINDOWS:
			
				// path with a drive letter, e.g. "C:..."
				if (partialPathStr.length() > 1 && partialPathStr.substring(1,2).compareTo(":") == 0)
				{
					if (partialPath.isAbsolute())
					{
						break;
					} else
					{
						// A drive-relative path such as "D:foo" is rebased onto baseDir only when
						// its drive matches baseDir's drive. Otherwise it is returned unchanged.
						if (partialPath.getAbsolutePath().substring(0,2).compareTo(baseDir.getAbsolutePath().substring(0,2)) == 0)
						{
							partialPath = new File(baseDir, partialPathStr.substring(2, partialPathStr.length()));
							outputFile  = partialPath;
						}
						break;
					}
				} else
				{
					if (partialPath.isAbsolute())
					{
						// Takes only the drive prefix of baseDir, e.g. "C:" from "C:\work", and
						// places the path under it.
						partialPath = new File(new File(baseDir.getAbsolutePath().substring(0,2)), partialPathStr);
						outputFile  = partialPath;
					} else
					{
						// A path with no drive that File does not treat as absolute is resolved
						// under baseDir.
						partialPath = new File(baseDir, partialPathStr);
						outputFile  = partialPath;
					}
				}
				break;
			default:
				if (partialPath.isAbsolute())
				{
					break;
				} else
				{
					partialPath = new File(baseDir, partialPathStr);
					outputFile  = partialPath;
				}
				break;
		}
		return outputFile;
	}
}
