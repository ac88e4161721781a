/*
 * A File that carries a preprocess flag, with a static count, shared by every instance, of how
 * many currently have it set.
 */
package com.cymeren.framework.project;

import java.io.File;

public class ParsableFile extends File {

	private boolean preprocess = false;

	public static int NO_TO_PREPROCESS = 0;

	protected boolean theDisabled = false;

	public ParsableFile(File aFile) {
		super(aFile.getAbsolutePath());
	}

	public ParsableFile(File parent, String child) {
		super(parent, child);
	}

	public ParsableFile(String pathname) {
		super(pathname);
	}

	public ParsableFile(String parent, String child) {
		super(parent, child);
	}

	public void setPreprocess(boolean value) {
		// Counts only real changes, so calling setPreprocess(true) twice raises the count once.
		if (preprocess != value) {

			if (value == true)
				NO_TO_PREPROCESS++;
			else
				NO_TO_PREPROCESS--;

			preprocess = value;
		}
	}

	public boolean getPreprocess() {
		return preprocess;
	}

}
