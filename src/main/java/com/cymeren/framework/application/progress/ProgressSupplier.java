/*
 * A read-only view of a task's progress: the overall value and bounds, plus the current stage's
 * name, value and bounds when isStagedProgress is true.
 */
package com.cymeren.framework.application.progress;

/***************************************************************
 * Package:		application.progress
 * Interface: 	ProgressSupplier
***************************************************************/
public interface ProgressSupplier
{ 
	public boolean isStagedProgress();
	
	public int getProgress();
	
	public int getStageProgress();
	
	public String getStageName();
	
	public int getStageProgressMinimum();

	public int getStageProgressMaximum();

	public int getProgressMinimum();

	public int getProgressMaximum();
	
}
