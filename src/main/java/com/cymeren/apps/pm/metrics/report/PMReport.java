/*
 * Writes metric reports from the project database in two shapes: a comma separated file and a
 * directory of HTML pages. createReport is the interactive entry point: it asks the user for a
 * target through a file chooser, wraps the work in startProgress and stopProgress on the given
 * handler, and passes the path to createCDFReport or createHTMLReport. createCDFReport walks the
 * mapped metric types, queries the symbols of the exported types and writes one header line and
 * one row per symbol, with buildLine supplying the comma joined metric values. createHTMLReport
 * copies the logo image into the target directory and leaves page writing to PMHTMLWriter
 * instances.
 */
package com.cymeren.apps.pm.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricDetails;
import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;
import com.cymeren.apps.krakatau.metrics.report.MetricReportModel;
import com.cymeren.framework.application.progress.ProgressHandler;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.utilities.FileCopy;
import com.cymeren.framework.widgets.MyJFileChooser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * Creates the CDF (comma separated) and HTML metric reports of the PM application.
 */
public class PMReport { 
	/**
	 * Report type codes accepted by createReport; any other value reaches the empty default branch
	 * and nothing is written.
	 */
	public static final int CDF_FORMAT = 0;
	public static final int HTML_FORMAT = 1;
	public static final int VIOL_HTML_FORMAT = 2;
	
	private static final long FIRST_TIME = -1;
	
	/**
	 * CDF_EXT is both the chooser filter and the suffix appended when the chosen name lacks it.
	 */
	protected static final String CDF_EXT = "csv";
	protected static final String HTML_EXT = "html";
	
	/**
	 * Label of the approve button of the directory chooser shared by both HTML report kinds.
	 */
	protected static final String DIR_BUTTON_TEXT = "Select";
	protected static final char DIR_BUTTON_MNEMONIC = 'S';
	
	
	/**
	 * Only static methods are offered, so no instance is needed.
	 */
	private PMReport(){}
	
	/**
	 * This method creates a HTML or CDF report depending on the parameter passed in.
	 * 
	 * @param reportType The type of report (PMReport.HTML_FORMAT, PMReport.VIOL_HTML_FORMAT or PMReport.CDF_FORMAT).
	 * @param progressHandler The progress handler that will monitor the progress of the reporting.
	 */
	public static void createReport(int reportType,ProgressHandler progressHandler) throws IOException {
		switch(reportType) {
			case CDF_FORMAT: {					
				JFileChooser chooser = FileChooserFactory.getFileChooser(FileChooserFactory.CDF_REPORT_DIALOG_ID);
				chooser.setFileFilter( new ExtensionFileFilter( CDF_EXT ) );
				int result = chooser.showSaveDialog(null);				
				if (result == JFileChooser.APPROVE_OPTION) {
					String selectedFile = chooser.getSelectedFile().getAbsolutePath();
					// The test ignores case, so "out.CSV" is kept as it is while "out" becomes
					// "out.csv".
					if(!selectedFile.toLowerCase().endsWith("." + CDF_EXT)) {
						selectedFile = selectedFile + "." + CDF_EXT;
					}
					// stopProgress is reached only when createCDFReport returns normally; an
					// IOException propagates past it to the caller.
					progressHandler.startProgress();
					createCDFReport(selectedFile);					
					progressHandler.stopProgress();
				}
				break;
			}
			
			case HTML_FORMAT: {
				MyJFileChooser chooser = FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID);
				// The HTML report writes several files, so the user picks a directory rather than
				// a file.
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int result = chooser.showDialog(null, DIR_BUTTON_TEXT);
				if (result == JFileChooser.APPROVE_OPTION) {
					progressHandler.startProgress();
					PMReport.createHTMLReport(chooser.getSelectedFile().getAbsolutePath(), false);
					progressHandler.stopProgress();
				}
				break;
			}
			// Same flow as HTML_FORMAT; the true flag reaches each PMHTMLWriter as its
			// violationReport argument.
			case VIOL_HTML_FORMAT: {
				MyJFileChooser chooser = FileChooserFactory.getFileChooser(FileChooserFactory.HTML_REPORT_DIALOG_ID);
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int result = chooser.showDialog(null, DIR_BUTTON_TEXT);
				if (result == JFileChooser.APPROVE_OPTION) {
					progressHandler.startProgress();
					PMReport.createHTMLReport(chooser.getSelectedFile().getAbsolutePath(), true);
					progressHandler.stopProgress();
				}				
				break;
			}
			default: {
			}	
		}			
	}
	
	/** internal function used to create the CDF report */
	public static void createCDFReport(String reportFileName) throws IOException {
		State[] sStates;
		State[] deltaStates;
		System.err.println("Report file " + reportFileName);
		PrintWriter report = new PrintWriter(new FileOutputStream(reportFileName));
		
		System.err.println("Start of createCDFReport");
		// line first holds the header of the current type and is then reused for each row, so the
		// header must be printed before the first row overwrites it.
		String line = "";
		// Create header line		
		for(int i = 0;i < MetricInformation.getNoOfMetricTypes(); i++) {
			// getMappedType turns the loop index into the type code that also indexes
			// METRIC_TYPE_NAMES and is compared with 1 and 4.
			int metricType = MetricInformation.getMappedType(i);
			if((metricType == 1)
				||(metricType == 4)) { //Export only these two metric types
				Vector symbObj = new Vector();
				// Two state lists are fetched, differing only in the last argument; their codes
				// become the value columns, sStates first and deltaStates after.
				sStates = MetricInformation.getStates(metricType, 10, 1);
				deltaStates = MetricInformation.getStates(metricType, 10, 0);
				// With both lists empty no query runs, symbObj stays empty and this type writes
				// nothing.
				if ((sStates.length > 0) || (deltaStates.length > 0)) {					
					line = ("\"" + (MetricInformation.METRIC_TYPE_NAMES[metricType].toUpperCase()) + "\",");
					if(metricType == 1) {
						line = line + "\"HIERARCHICAL NAME\",\"DEPTH\",";
					}
					else {
						// Other types get one blank-labelled column so that the empty field in
						// their rows keeps STATUS aligned.
						line = line + "\" \",";
					}
					line = line + "\"STATUS\",";
					System.out.println(line);
					System.out.println("deltaStates: " + deltaStates.length);
					System.out.println("changedStates: " + sStates.length);
					
					
					// Add symbol header
					for(int j = 0;j < sStates.length; j++) {
						// Example: state codes A and B plus delta code C give the header ending
						// "STATUS","A","B","C".
						line = line + "\""+MetricInformation.getCodeFromID(sStates[j].getID()) + "\"";
						if(j < sStates.length-1) {
							line = line + ",";
						}
					}
					// The separator between the two groups is added only when both are non-empty,
					// matching the row layout built below.
					if((deltaStates.length > 0) && (sStates.length > 0)) {
						line = line + ",";
					}
					for(int j = 0;j < deltaStates.length; j++) {
						line = line + "\""+MetricInformation.getCodeFromID(deltaStates[j].getID()) + "\"";
						if(j < deltaStates.length-1) {
							line = line + ",";
						}
					}
					// get the symbols to export
					String sql = "select ";
					if(metricType == 1) {
						// Type 1 joins ancestry to get each symbol's hierarchical name and depth
						// and sorts by depth, then name.
						sql = sql + "s1.symid, s1.symname, sp.psymname as hiername, sp.filid as subdepth, c.mttStatus from symbol s1 " +
									"inner join ancestry sp on s1.symid=sp.symid " +
									"inner join symbolcomp c on s1.symid=c.symid " +
									"where c.mttstatus in (0,2) and s1.catid=1" +
									" order by subdepth, hiername";
					    
						System.out.println("sql:" + sql);
					}
					else {
						// Other types select symbols whose catid equals the type code, sorted by
						// symbol id.
						sql = sql + "* from symbol s " +
									"inner join symbolcomp c on s.symid=c.symid " +
									"where c.mttstatus in (0,2) and s.catid=" + metricType + " order by s.symid";
					}
					 
					// If the query or a row read throws SQLException, reading stops for this type
					// and the symbols already collected are still written.
					try{
						ResultSet  symbolRS = OurSQL.executeQuery(sql);
						while(symbolRS.next()) {
							Symbol newSymbol;
							if(metricType == 1) {
								newSymbol = new Symbol(symbolRS.getLong("symID"),symbolRS.getString("symName"),metricType,symbolRS.getInt("mttStatus"),symbolRS.getString("hiername"),symbolRS.getInt("subdepth"));
							}
							else {
								newSymbol = new Symbol(symbolRS.getLong("symID"),symbolRS.getString("symName"),metricType,symbolRS.getInt("mttStatus"));
							}
							symbObj.add(newSymbol);
						}
					}
					catch(SQLException sqle1) {
					}
				}
				// Add metrics
				if(symbObj.size() > 0) {
					report.println(line);			
					for(int i1 = 0;i1<symbObj.size(); i1++) {
					   int status;
						Symbol currentSymbol = (Symbol)symbObj.elementAt(i1);
						line = ("\"" + (currentSymbol.getName()) + "\",");
						if(metricType == 1) {
							line = line + "\""+currentSymbol.getHierName()+"\","+currentSymbol.getDepth()+",";
						}
						else {
							line = line + ",";
						}
						// The status indexes STATUS_NAME directly; the query keeps it to 0 or 2.
						line = line + "\"" + MetricInformation.STATUS_NAME [currentSymbol.getStatus()]+"\",";
						boolean stateAdded = false;
						status = currentSymbol.getStatus();					
						if(sStates.length > 0) {
							// sStates values are looked up with status 1, delta values with the
							// symbol's own status.
							line = line + buildLine(sStates,currentSymbol.getID(),1);
							stateAdded = true;
						}
						if(deltaStates.length > 0) {
							if(stateAdded) {
								line = line + ",";
							}
							line = line + buildLine(deltaStates,currentSymbol.getID(),status);
						}
						report.println(line);
					}				
					// A blank line separates the blocks of different types.
					report.println();
				}
			}
		}
		report.close();
	}
	
	/** internal function used to create the CDF report */
	protected static String buildLine(State[] states,long symbID,int status) {		
		Metrics m;
		String line = "";
		int stateID;
		MetricDetails md;		
		try {
			if(symbID == 17) {
				System.out.println("subp status=" + status);
			}
			// One Metrics object per call supplies the details of every state in the array for
			// this symbol and status.
			m = new Metrics(symbID,status,99);
			for(int j = 0;j < states.length; j++) {
				stateID = states[j].getID();					
				md = m.getMetricDetails(stateID);
				if (md == null) {							
					line = line + "0";
				}
				else {									
					line = line + md.value;
				}
				if(j < states.length-1) {
					line = line + ",";
				}
			}
			return line;
		}
		catch(SQLException sqle1) {			
			sqle1.printStackTrace();
		}

		return line;
	}	
	
	/** This  method creates an HTML report. */
	public static void createHTMLReport(String reportPath, boolean violationReport) throws IOException {
		FileCopy.copy("etc/pslogo.gif", new File(reportPath, "pslogo.gif").getAbsolutePath());
		int metricType;
		
		for(int i = 0;i < MetricInformation.getNoOfMetricTypes(); i++) {
			metricType = MetricInformation.getMappedType(i);
			
			// Type 1 gets a single writer with no model and index 0.
			if(metricType == 1) {
				PMHTMLWriter writer1 = new PMHTMLWriter(reportPath, null, metricType, violationReport, 0);
				// A SQLException loses only this page; the remaining types are still written.
				try {
					writer1.writeMetrics();
				}
				catch(SQLException sqle1) {			
					sqle1.printStackTrace();
				}
			}
			else {
				// the pages the header links: File, and Package for Java
				if(metricType == 4 || metricType == 2) {
										
					// Types 4 and 2 get four pages, j from 0 to 3 inclusive; each model is named
					// "result" plus the type name plus j, so the pages stay distinct.
					for(int j=0; j<=3; j++) {					
						PMHTMLWriter writer1 = new PMHTMLWriter(reportPath,new MetricReportModel("result" + MetricInformation.METRIC_TYPE_NAMES[metricType] + j,-100,"SORT_ASCENDING",metricType,violationReport,j),metricType, violationReport, j);
						try {
							writer1.writeMetrics();
						}
						catch(SQLException sqle1) {			
							sqle1.printStackTrace();
						}
					}					
				}
			}
		}
	}
}
