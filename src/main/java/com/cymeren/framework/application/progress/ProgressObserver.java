package com.cymeren.framework.application.progress;

import com.cymeren.framework.application.CancelHandler;

///////////////////////////////////////////////////////////////////
// Class:				ProgressObserver
//  
// Extends:				Thread<br>
//    
// Description:			<br>
// ProgressSuppliers that provide staged progress just have to return 
// true when calling 'isStagedProgress()'as long as the handler supports 
// staged progress.
//  
// ProgressSuppliers must implement the <ProgressSupplier> interface.  The
// ProgressHandler must implement the <ProgressHandler> interface.  The
// ProgressObserver will control the updating of the progress indicator
// to a maximum time wait of 10 seconds between updates upon maintinance
// of progress. This cycle will begin whenever the progress reported 
// equals zero.<br>

// Example of use:<br>
//  
// ProgressSupplier supplier;<br>
// ProgressHandler handler;<br>
// Thread observer = new ProgressObserver(handler,supplier,true);<br>
// observer.start();<br>
//   
// <code>
// public boolean isStagedProgress() {return true;}<br>
// public int getProgress() {return current_progress;}<br>
// public int getStageProgress() {return current_stage_progress;}<br>
// public String getStageName() {return "Current Stage";}<br>
// public int getStageProgressMinimum() {return stage_progress_minimum;}<br>
// public int getStageProgressMaximum() {return stage_progress_maximum;}<br>
// public int getProgressMinimum() {return progress_minimum;}<br>
// public int getProgressMaximum() {return progress_maximum;}<br>
// </code><br>
//
//
// Location:			application.progress
//    
////////////////////////////////////////////////////////////////// 


public class ProgressObserver extends Thread
{

	private ProgressSupplier supplier = null;
	private ProgressHandler handler = null;
	private CancelHandler cancelHandler = null;
	private boolean withDialog = true;
	private int progress=0;
	private int stageProgress = 0;
	private String stageName = "";
	private int check = 0;
	private int old_check = 0;
	private static final int MAX = 100;
	
	private boolean stagedProgress;
	
	private String message = "";
	private int sleeptime = 250;        // initial sleeptime (milliseconds) between updates
	private double acc = 1.5;         	// acceleration factor for sleeptime
	private static final int MAX_SLEEP = 10000; // maximum sleeptime (milliseconds) between updates
	private static final int MIN_SLEEP = 250;  // minimum sleeptime (milliseconds) between updates

	
	public ProgressObserver(ProgressHandler handler, ProgressSupplier supplier, boolean dialog, String msg, CancelHandler cancelHandler)
	{
		this.handler = handler;
		this.supplier = supplier;
		this.message = msg;
		this.withDialog = dialog;
		this.cancelHandler = cancelHandler;
		
		// Staged updates are used only when both the handler and the supplier support them.
		if(handler.hasStagedProgress() && supplier.isStagedProgress())
			stagedProgress = true;
		else
			stagedProgress = false;	
	}

	/**
	 * Leaves cancelHandler null.
	 */
	public ProgressObserver(ProgressHandler handler, ProgressSupplier supplier, boolean dialog, String msg)
	{
		this.handler = handler;
		this.supplier = supplier;
		this.message = msg;
		this.withDialog = dialog;
		
		if(handler.hasStagedProgress() && supplier.isStagedProgress())
			stagedProgress = true;
		else
			stagedProgress = false;	
	}

	
	public ProgressObserver(ProgressHandler handler, ProgressSupplier supplier, boolean dialog)
	{
		this(handler, supplier, dialog, "");
	}
	
	
	public ProgressObserver(ProgressHandler handler, ProgressSupplier supplier, String msg)
	{
		this(handler, supplier, false, msg);
	}
		
	
	public ProgressObserver(ProgressHandler handler, ProgressSupplier supplier)
	{
		this(handler, supplier, false);
	}
	
	
	public void run()
	{
		handler.setProgressMessage(message);
										
		handler.startProgress(	supplier.getProgressMinimum(),
								supplier.getProgressMaximum(),
								withDialog,
								stagedProgress,
								cancelHandler);
		
		
		if (stagedProgress)		
		{
			stageProgress = supplier.getStageProgress();
			stageName = supplier.getStageName();
			progress  = supplier.getProgress();
			check = stageProgress;
		}else{
			progress  = supplier.getProgress();
			check = progress;
		}

		// The maximum is re-read on every pass. The loop ends once the supplier reports progress
		// at or above it, and stopProgress is then called.
		while (progress < supplier.getProgressMaximum())
		{	
			handler.setProgress(progress);
			
			if(stagedProgress)
			{
				handler.setStageName(stageName);
				handler.setStageProgress(stageProgress);
			}

			// An interrupt only cuts this sleep short, and polling continues.
			try{Thread.sleep(sleeptime);}catch(InterruptedException e){e.printStackTrace();}


			if (stagedProgress)		
			{
				stageProgress = supplier.getStageProgress();
				stageName = supplier.getStageName();
				progress  = supplier.getProgress();
				// In staged mode the sleep adapts to stage progress, not to overall progress.
				check = stageProgress;
			}else{
				progress  = supplier.getProgress();
				check = progress;
			}


			
			// Polling backs off while the checked value stands still: 250, 375, 562, 843 ms and so
			// on, capped at 10000. A rising value divides the sleep by 1.5. A drop, such as a new
			// stage restarting, resets it to 250.
			if (old_check == check)
			{
				if (sleeptime < MAX_SLEEP) sleeptime =  Math.min(MAX_SLEEP, (int) (acc*sleeptime));
			
			}else{
				if(old_check > check) 
				{
					sleeptime = MIN_SLEEP;
				}else{
					if (sleeptime > MIN_SLEEP) sleeptime = (int) (sleeptime / acc);
				}
			}
			
			// A zero after a non-zero value is stored as 100, so each following zero reading
			// counts as a drop and keeps polling at 250 ms until progress moves again. A zero at
			// the very start is kept as is and backs off like any unchanged value.
			if (old_check != 0)
			{
				if (check == 0) check = MAX;
			}
			old_check = check;
		}
		
		handler.stopProgress();
	}
	

}
