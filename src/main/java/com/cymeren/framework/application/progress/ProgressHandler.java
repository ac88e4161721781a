/*
 * Declares what a progress display offers long-running work: set a message, start with any mix of
 * minimum, maximum, staged flag, staged-progress flag and cancel handler, report current and stage
 * progress and stage name, then stop or wait.
 */
package com.cymeren.framework.application.progress;

import com.cymeren.framework.application.CancelHandler;

/***************************************************************
 * Interface:	ProgressHandler
***************************************************************/
public interface ProgressHandler
{ 
	public void setProgressMessage(final String s);
	
	public void startProgress();
	
	public void startProgress(final int min);
	
	public void startProgress(final int min, final int max);
	
	public void startProgress(final boolean staged);
	
	public void startProgress(final int min, final boolean staged);

	public void startProgress(final int min, final int max, final boolean staged);
		
	public void startProgress(final int min, final int max, final boolean staged, final boolean hasStagedProgress);
	
	/**
	 * This is the fullest overload; the shorter forms omit trailing arguments, and each
	 * implementation picks their values.
	 */
	public void startProgress(final int min, final int max, final boolean staged, final boolean hasStagedProgress, final CancelHandler cancelHandler);
		
	public void setProgress(final int current);
	
	public boolean hasStagedProgress();
	
	public void setStageProgress(final int current);
	
	public void setStageName(final String stagename);
	
	public void stopProgress();
	
	public void waitForProgress();
	
}
