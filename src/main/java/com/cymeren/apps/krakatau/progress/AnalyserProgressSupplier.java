/*
 * Polls an external analyser over a line-based text protocol: each poll writes "progress" to the
 * output stream and reads one reply line. In staged mode, getStageProgress does the exchange and
 * caches overall progress and stage name, which getProgress then returns without asking again. In
 * unstaged mode, each getProgress call does its own exchange. When overall progress passes 99,
 * "bye" is sent, and any failure reports 100.
 */
package com.cymeren.apps.krakatau.progress;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.application.progress.ProgressSupplier;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class AnalyserProgressSupplier
	implements ProgressSupplier
{

	OutputStream output;
	BufferedReader input;

	int progress;
	int stageProgress;
	String stageName;


	public AnalyserProgressSupplier(OutputStream anOutput, BufferedReader anInput)
	{
		output = anOutput;
		input = anInput;

		progress = 0;
		stageProgress = 0;
		stageName = "";
	}




	/**
	 * Only flavours 0 and 1 are staged; any other flavour is unstaged.
	 */
	public boolean isStagedProgress() {
		boolean isStaged = false;

		switch (KrakatauInformation.getFlavour()) {
			case 0 : isStaged = true;
												  break;
			case 1 : isStaged = true;
												  break;
			case 2 : isStaged = false;
												  break;
			default : isStaged = false;
		}

		return isStaged;
	}



	public int getStageProgress()
	{

		try {
			output.write("progress\n".getBytes() );
			output.flush();

			// Reply is "stageProgress,progress,stageName"
			String result = input.readLine();

			// Example: reply "40,70,Parsing" gives stageProgress 40, progress 70, stageName
			// "Parsing". A null reply throws here and lands in the outer catch.
			StringTokenizer tokens = new StringTokenizer(result,",");

			// Reset so a malformed number yields 0 rather than the previous reading.
			stageProgress = 0;
			progress = 0;

			try {
				stageProgress = Integer.parseInt( tokens.nextToken() );

				progress = Integer.parseInt( tokens.nextToken() );

			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}

			// A missing name is caught here, keeping the previous stageName while the numbers
			// still count.
			try {
				stageName = tokens.nextToken();
				System.err.println("stage: "+stageName);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (progress > 99) {
				output.write("bye\n".getBytes() );
				output.flush();
			}


			return stageProgress;

		} catch (Exception e) {
			e.printStackTrace();

			// Any failure reports completion, so a broken connection ends polling.
			stageProgress = 100;
			progress = 100;
			return stageProgress;
		}
	}



	public int getStageProgressMinimum()
	{
		return 0;
	}


	public int getStageProgressMaximum() {
		return 100;
	}



	public String getStageName() {
		return stageName;
	}


	public int getProgress()
	{
		if (isStagedProgress()) {
			// Cached from the last getStageProgress call, so call that first.
			return progress;

		} else {

			try {
				output.write("progress\n".getBytes() );
				output.flush();

				progress = 0;

				try {
					String result = input.readLine();
					System.err.println("result: "+result);
					// Unstaged replies are a single integer; a non-number leaves progress at 0.
					progress = Integer.parseInt( result );
					System.err.println("progress: "+progress);

				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}

				if (progress > 99) {
					output.write("bye\n".getBytes() );
					output.flush();
				}

				return progress;

			} catch (Exception e) {
				e.printStackTrace();

				stageProgress = 100;
				progress = 100;
				return progress;
			}
		}
	}


	public int getProgressMinimum()
	{
		return 0;
	}


	public int getProgressMaximum() {
		return 100;
	}

}
