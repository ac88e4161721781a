package com.cymeren.apps.pm.project;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.progress.AnalyserProgressSupplier;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.application.progress.ProgressObserver;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class PMProject extends KrakatauProject {

	/* Our new data */
	public boolean isCurrentProject = false;
	public boolean isPreviousProject = false;
	public String baseDir = "";
	
	public PMProject() {
		super();
	}
	public void setOld(boolean isOld) {
		isPreviousProject = isOld;
	}
	public void setCurrent(boolean isCurrent) {
		isCurrentProject = isCurrent;
	}
    
    /* Our new methods */

	public boolean isBaseDirSet() {
		// A base directory of only whitespace counts as not set.
		if(baseDir.trim().length() > 0) {
			return true;
		}
		return false;
	}
	public void setBaseDir(String bd) {
		setOptionsChanged(true);
		baseDir = bd;
	}
	public String getBaseDir(boolean spaceless) {
		if (spaceless) {
			// Spaces become underscores, so "My Src" gives "My_Src"; this form is what
			// compareToProject sends to the analyser.
			return baseDir.replace(' ','_');
		}
		return baseDir;
	}

	/**
	 * Prefix length including one trailing separator: "C:\src" gives 7, "C:\src\" also gives 7,
	 * and "" gives 0.
	 */
	public int getBaseDirLen() {
		char[] dirAsCharArray = baseDir.toCharArray();
		int len = dirAsCharArray.length;
		// An empty base directory leaves the full path
		if ((len > 0) && (dirAsCharArray[dirAsCharArray.length-1] != '/') && (dirAsCharArray[dirAsCharArray.length-1] != '\\')) {
			len++;
		}
		return len;
	}
	
	/**
	 * Runs the external analyser and writes it nine lines on stdin: this project's database, base
	 * dir, translation file and first-time value, the same four for oldProject, then END. Returns
	 * false only when theProcessKilled was set; exceptions are printed and the method still
	 * returns true.
	 */
	public boolean compareToProject(PMProject oldProject) {	
		OutputStream 		toProcess;
		String[]				execString = new String[3];
		execString[0]	= "bin/metrics.exe";
		execString[1]	= "-logfile";
		execString[2]	= (new File(ApplicationInformation.getLogDir(), "metrics.log")).getAbsolutePath();
		BufferedReader	fromProcess = null;
		try {
			proc = Runtime.getRuntime().exec(execString);
			fromProcess = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			toProcess = proc.getOutputStream();
			toProcess.write(new String(getDbName()+"\n").getBytes());System.err.println(getDbName());
			// Each line is flushed at once so the analyser gets it without waiting on a buffer.
			toProcess.flush();
			toProcess.write(new String(getBaseDir(true)+"\n").getBytes());System.err.println(getBaseDir(true));
			toProcess.flush();
			toProcess.write(new String(getTranslationFilename()+"\n").getBytes());
			toProcess.flush();
			toProcess.write(new String(getFirstTime() + "\n").getBytes());System.err.println(getFirstTime());
			toProcess.flush();
			toProcess.write(new String(oldProject.getDbName() + "\n").getBytes());System.err.println(oldProject.getDbName());
			toProcess.flush();
			toProcess.write(new String(oldProject.getBaseDir(true) + "\n").getBytes());System.err.println(oldProject.getBaseDir(true));
			toProcess.flush();
			toProcess.write(new String(oldProject.getTranslationFilename()+"\n").getBytes());		
			toProcess.flush();
			toProcess.write(new String(oldProject.getFirstTime()+"\n").getBytes());System.err.println(oldProject.getFirstTime());		
			toProcess.flush();
			toProcess.write((new String("END"+"\n")).getBytes());System.err.println(("END"+"\n"));
			toProcess.flush();
			
			//Start up a progress indicater, unless running without a window
			if(!KrakatauInformation.isBatchMode()) {
				AnalyserProgressSupplier progressSup=new AnalyserProgressSupplier(toProcess,fromProcess);
				ProgressObserver progressObserver = new ProgressObserver(Project.progressHandler,
																												 progressSup,
																												 true,
																												 "",
																												 Project.cancelHandler);
				if(Project.progressHandlerSet) {
					progressObserver.start();
				}
			}
			else {
				// nothing answers the analyser here: read its output so that a full pipe cannot block it
				while (fromProcess.readLine() != null) {}
			}
			// Waits for the analyser to exit before the kill flag is read.
			proc.waitFor();
		}
		catch(Exception e) {			
			e.printStackTrace();
		}

		if(theProcessKilled) {
			// The flag is cleared so the next comparison does not report a stale kill.
			theProcessKilled = false;
			return false;
		}
	
		return true;
	}


    /* Serialization methods */

	/**
	 * Write out the details of this project to a file. Note that this file
	 *  should be in ASCII, not binary format. The "readFromProjectFile" method
	 *  reads the file (so the two methods must be mutually compatible).
	 *
	 */
	public void writeToProjectFile() throws IOException {
		// Line order is application code, base dir, translation file, then the superclass
		// contents; readFromProjectFile reads them in this same order.
		PrintWriter pw = new PrintWriter(new FileOutputStream(getProjectFile()));
		pw.println(ApplicationInformation.getApplicationCode());
		pw.println(getBaseDir(false));

		pw.println( getTranslationFilename() );

		super.writeProjectContents(this, pw);

		pw.close();
		setHasChanged(false);
	}
	

	 /**
	 * Read in the details of this project from a file. Note that this file
	 * should be in ASCII, not binary format. The "writeToProjectFile" method
	 * writes out such a file (Hence the two methods must be mutually compatible).
	 *
	 */
	public void readFromProjectFile() throws IOException {
		BufferedReader 	br 					= new BufferedReader(new FileReader(getProjectFile()));
	
		// Read Header info
		String			createdBy 		= br.readLine();
		String			currLine 		= br.readLine();
		System.err.println("Project created by " + createdBy);
		System.err.println("Project base dir " + currLine);
		setBaseDir(currLine);

		// The translation file line is only read when the creator version matches the current one
		if (createdBy.substring(createdBy.length()-3).compareTo(ApplicationInformation.getVersion().substring(ApplicationInformation.getVersion().length()-3)) == 0) {
			currLine = br.readLine();
			setTranslationFilename(currLine);
			System.err.println("Translation file " + currLine);
		}
		super.readProjectContents(this, br);

		br.close();
		
		// setBaseDir above marked the options as changed; only the changed flag is cleared here.
		setHasChanged(false);	
	}

	/**
	 * Creates a new, empty PM project.
	 */
	public Project createProject() {
		return new PMProject();
	}
}
