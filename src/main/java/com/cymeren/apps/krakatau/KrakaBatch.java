/*
 * Runs a metrics analysis from the command line and writes the requested reports. main picks an
 * optional language and edition pair from the first two arguments, and parseArguments records the
 * remaining options in the instance fields. go then either builds a new project from a list of
 * files or opens an existing project file. It applies the metrics and builds the result tables,
 * then writes the CDF, HTML and violations reports that were asked for. Every file name from the
 * command line or the list passes through absoluteFile, which resolves it against the optional
 * start directory.
 */
package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricChooser;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.report.Report;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.krakatau.project.RootKrakatauProject;
import com.cymeren.framework.information.ApplicationInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class KrakaBatch {
	/**
	 * Option words are compared ignoring case; -files, -html, -viol, -cdf, -bounds and -p each
	 * take the next argument as their value.
	 */
	public static final String SPECIFY_FILES_OPTION = "-files";
	public static final String HTML_OPTION = "-html";
	public static final String VIOL_OPTION = "-viol";
	public static final String CDF_OPTION = "-cdf";
	public static final String BOUNDS_OPTION = "-bounds";
	public static final String STARTPATH_OPTION = "-p";
	   
	/**
	 * Each report flag is set together with its path field, so a path is non-null whenever its
	 * flag is true.
	 */
	protected boolean filesSpecified = false;
	protected String filesFile = null;
	protected boolean HTML_Report = false;
	protected String HTML_Dir = null;
	protected boolean VIOL_Report = false;
	protected String VIOL_Dir = null;
	protected boolean CDF_Report = false;
	protected String CDF_Filename = null;
	/**
	 * Stays null unless -bounds is given, and then no bounds are loaded before the reports.
	 */
	protected String boundsFilename = null;
	protected String projectFilename = null;
	protected boolean projectSpecified = false;
	
	/* Flag telling us if the user has specified a start directory. */
	protected boolean theHasStartDir = false;
	
	/* The root directory used when a virtual path (with start dir appraoch)
	 * is used to define the project files.
	 */
	protected File theStartDir = null;
	
	protected KrakatauProject project;
	
	/*************************************************************************************************
	 * Default Constructor
	 * @param arguments				The provided data
	 *************************************************************************************************/
	public KrakaBatch(String[] arguments) {
	}

	/*************************************************************************************************
	 * Parse the arguments
	 *************************************************************************************************/
	protected boolean parseArguments(String args[]) {
		// Returns false for a bad command line, which makes main print the usage and exit.
		System.out.println(" ");
		
		if (args.length == 0)
			return false;
		
		int i, nArgs = args.length;
	
		for (i = 0; i < args.length; i++) {
			String arg = args[i];
			// A value-taking option in last place has no value to read, so it is rejected here
			// before args[++i] could index past the end.
			if (i + 1 == nArgs && arg.matches("(?i)-files|-html|-viol|-cdf|-bounds|-p"))
				return false;
			
			if (arg.equalsIgnoreCase(KrakaBatch.SPECIFY_FILES_OPTION)) {
				this.filesSpecified = true;
				// The pre-increment consumes the value, so the loop skips over it and does not
				// treat it as an option.
				this.filesFile = args[++i];
			}
			else if (arg.equalsIgnoreCase(KrakaBatch.HTML_OPTION)) {
				this.HTML_Report = true;
				this.HTML_Dir = args[++i];
			}
			else if (arg.equalsIgnoreCase(KrakaBatch.VIOL_OPTION)) {
				this.VIOL_Report = true;
				this.VIOL_Dir = args[++i];
			}
			else if (arg.equalsIgnoreCase(KrakaBatch.CDF_OPTION)) {
				this.CDF_Report = true;
				this.CDF_Filename = args[++i];
			}
			else if (arg.equalsIgnoreCase(KrakaBatch.BOUNDS_OPTION)) {
				this.boundsFilename = new String(args[++i]);
			}
			
			else if (arg.equalsIgnoreCase(KrakaBatch.STARTPATH_OPTION)) {
				this.theHasStartDir = true;
				String startDirName;
				startDirName = args[++i];
				// A trailing separator is added, so "-p /work" gives the directory "/work/".
				if (!startDirName.endsWith(File.separator)) {
					startDirName = startDirName + File.separator;
				}
				this.theStartDir = new File(startDirName );
			}			
			else if (arg.charAt(0) != '-') {
				this.projectFilename = arg;
				this.projectSpecified = true;
			}
		}
		
		// Options alone are not enough; without a project name the usage is printed.
		if (this.projectSpecified == false) {	
			System.out.println("You must specify a project name.\n");
			return false;
		}
		System.out.println("Project filename: " + this.projectFilename);

		return true;
	}

	/*************************************************************************************************
	 * Prints the option instructions out the console
	 *************************************************************************************************/
	public void outputInstructions() {
		System.out.println("usage: krakabatch [-cpp|-java -pro|-pu|-lite] [-html <report_dir>] [-viol <report_dir>]");
		System.out.println("                  [-cdf <report_file>] [-bounds <bounds_file>] [-p <start_dir>]");
		System.out.println("                  [-files <filename>] <project_filename>\n");
		System.out.println(" cpp|java pro|pu|lite  - Language and edition (default: cpp lite)");
		System.out.println(" html   <report_dir>   - Create a standard HTML in <report_dir>");
		System.out.println(" viol   <report_dir>   - Create an HTML report of the violating symbols in <report_dir>");
		System.out.println(" cdf    <report_file>  - Create a comma-delimited report in <report_file>");
		System.out.println(" bounds <bounds_file>  - Apply the metric bounds saved in <bounds_file> before the reports");
		System.out.println(" p      <start_dir>    - Resolve relative names against <start_dir>");
		System.out.println(" files  <filename>     - <filename> contains a list of the files to be added");
		System.out.println("                         to the project.");
	}

	/*************************************************************************************************
	 * Splits the provided string using the delimters and converts it to an string array
	 * @param aString	The string the split
	 * @param delimiters	One or more characters to break the string on
	 * @returns A String array where each element contains one parsed token
	 *************************************************************************************************/
	protected String[] splitBy(String aString, String delimiters) {
		// countTokens sizes the array exactly, and delimiter runs yield no empty tokens, so "a,,b"
		// split by "," gives ["a", "b"].
		int index = 0;
		StringTokenizer tokenizer = new StringTokenizer(aString, delimiters);
		String[] result = new String[tokenizer.countTokens()];
		
		while (tokenizer.hasMoreTokens()) 
			result[index++] = tokenizer.nextToken();

		return result;
	}
	
	/*************************************************************************************************
	 * Returns the file that has the absolute path within the file system based off the provided node
	 * @param filename	The file to find out the absolute path on
	 * @returns The corresponding File object on the absolute path
	 *************************************************************************************************/
	protected File absoluteFile(String filename) throws IOException {
		File result = new File(filename);
		String tmp;
		File file = new File(filename);
		
		// On Windows the drive prefix is handled separately. On other platforms only relative
		// names are placed under the start directory, and absolute names are returned unchanged.
		switch (ApplicationInformation.getPlatform()) {
			case ApplicationInformation.WINDOWS :
				// A colon as the second character marks a name with a drive letter, such as
				// "C:src\a.cpp" or "C:\src".
				if ((filename.length() > 1) &&
					(filename.substring(1, 2).compareTo(":") == 0)) {
					if (file.isAbsolute()) {
						result = new File(filename);
					}
					else {
						tmp = file.getAbsolutePath();
						// The first two characters of each path are compared case-sensitively. If
						// the name's drive is the start directory's drive, the "C:" is dropped and
						// the rest goes under the start directory. With start directory
						// "C:\proj\", "C:src" becomes "C:\proj\src". On any other drive the name
						// is kept as given.
						if (tmp.substring(0, 2).compareTo(this.theStartDir.getAbsolutePath().substring(0, 2)) == 0) {
							result = new File(theStartDir, filename.substring(2, filename.length()));
						}
					}
				}
				else {
					if (file.isAbsolute()) {
						// Takes the first two characters of the start directory's absolute path,
						// its drive, and puts the absolute name under that prefix.
						tmp = this.theStartDir.getAbsolutePath().substring(0, 2);
						result = new File(new File(tmp), filename);
					}
					else {
						// A relative name without a drive goes directly under the start directory.
						result = new File(theStartDir, filename);
					}
				}
				break;
			default :
				if (file.isAbsolute() == false) {
					result = new File( theStartDir, filename );
				}
				break;
		} 
		
		return result;
	}

	/*************************************************************************************************
	 * Continue with processing the code
	 *************************************************************************************************/
	protected void go(int language, int level) {
		try {
			RootKrakatauProject projectRoot = new RootKrakatauProject();
			KrakatauProject project = new KrakatauProject();
			
			/* If the files option was chosen then we will create a new project */
			if (this.filesSpecified == true) {
				/* Set the Project File */
				project.setProjectFile(absoluteFile(projectFilename));
	
				/* These are the files to be added. */
				File addFile = absoluteFile(this.filesFile);
				if (addFile.exists() == false) {
					System.out.println(this.filesFile + " does not exist.");
					// A missing list or project file ends the process with exit status 0 and no
					// report.
					System.exit(0);
				}
	
				BufferedReader filenameIn = null;
				filenameIn = new BufferedReader(new FileReader(addFile));
				try {
					String filename = filenameIn.readLine();
					while (filename != null) {
						// Each line of the list is trimmed and resolved like the command-line
						// names before it is added to the project.
						project.addFile( absoluteFile(filename.trim()).getPath() );
						filename = filenameIn.readLine();
					}
				} finally {
					filenameIn.close();
				}
				
				// The database is opened before the project file and database contents are
				// written.
				project.openDatabase();
				project.writeToProjectFile();
				project.writeToDatabase();
			}
			else {
				/* We need to open the existing project. */
				File projectFile = absoluteFile(this.projectFilename);
				if (projectFile.exists() == false) {
					System.out.println(projectFilename + " does not exist.");
					System.exit(0);
				}
				else{
					KrakatauApplication application = new KrakatauApplication(projectRoot);
					System.out.println("Opening " + projectFile.getAbsolutePath());
					application.openProject(projectFile.getAbsolutePath() );
					project = (KrakatauProject) application.getCurrentProject();
				}
			}
			
			System.out.println("Applying Metrics...");
			project.applyMetrics();
			System.out.println("Metrics Analysis Complete.");
		
			/* Finally create the CDF and HTML Reports if desired */
			try
			{
				// The bounds are loaded after initialise but before the metrics map and result
				// tables are built, so the tables reflect the loaded bounds.
				MetricInformation.initialise("metric");
				if (this.boundsFilename != null)
					MetricChooser.loadBounds(absoluteFile(this.boundsFilename).getAbsolutePath());
				MetricInformation.buildMetricsUsedMap();
				MetricInformation.buildResultTables(project);
				
				if (this.CDF_Report == true) {
					String filename;
					filename = absoluteFile(this.CDF_Filename).getAbsolutePath();
					System.out.println("CDF Report: " + filename);
					// The HTML and violation reports both call createHTMLReport; the second
					// argument is false for the standard report and true for the violations
					// report. mkdirs creates missing parent directories first.
					Report.createCDFReport(filename, true);
				}
				
				if (this.HTML_Report == true) {
					String directoryName;
					directoryName = absoluteFile(this.HTML_Dir).getAbsolutePath();
					System.out.println("HTML Report: " + directoryName);
					new File(directoryName).mkdirs();
					Report.createHTMLReport(directoryName, false, true);
				}
				
				if (this.VIOL_Report == true) {
					String directoryName;
					directoryName = absoluteFile(this.VIOL_Dir).getAbsolutePath();
					System.out.println("Violating HTML Report: " + directoryName);
					new File(directoryName).mkdirs();
					Report.createHTMLReport(directoryName, true, true);
				}
		    }
			catch(SQLException | ClassNotFoundException exception)
			{
				// SQL and class-loading failures are caught here after the metrics have run, so
				// they stop the reports but not the analysis.
				exception.printStackTrace();
		    }		
		} 
		catch (IOException exception) {
			// I/O failures while resolving names, reading the list or writing the project skip all
			// later steps.
			System.out.println("Unable to perform action.");
			exception.printStackTrace();
		}
	}
	
	/*************************************************************************************************
	 * Main Enter-point
	 * @params args		The provided command line parameters
	 *************************************************************************************************/
	public static void main(String[] args) {
		OurSQL.open();

		int language =0;
		int level = 2;
		String[] remaining;
		// The language and edition apply only if both are the first two arguments, in that order.
		// "-java -pu proj" gives language 1, level 1 and leaves ["proj"]. Otherwise the defaults
		// stay language 0, level 2 (cpp lite), and every argument goes to parseArguments.
		if (args.length > 1 && args[0].matches("(?i)-cpp|-java") && args[1].matches("(?i)-pro|-pu|-lite")) {
		    // The two selector words are removed, so parseArguments never sees them.
		    remaining = new String[args.length - 2];
		    System.arraycopy(args, 2, remaining, 0, args.length - 2);
		    if (args[0].equalsIgnoreCase("-cpp")) {
		        if (args[1].equalsIgnoreCase("-pro")) {
		            language = 0;
		            level = 0;
		        } else if (args[1].equalsIgnoreCase("-pu")) {
		            language = 0;
		            level = 1;
		        } else if (args[1].equalsIgnoreCase("-lite")) {
		            language = 0;
		            level = 2;
		        }
		    } else if (args[0].equalsIgnoreCase("-java")) {
		        if (args[1].equalsIgnoreCase("-pro")) {
		            language = 1;
		            level = 0;
		        } else if (args[1].equalsIgnoreCase("-pu")) {
		            language = 1;
		            level = 1;
		        } else if (args[1].equalsIgnoreCase("-lite")) {
		            language = 1;
		            level = 2;
		        }
		    }
		} else {
		    remaining = args;
		}

		KrakaBatch batch = new KrakaBatch(args);

		// If only the selector pair was given, nothing is left to parse, and the usage is printed.
		if (remaining.length == 0) {
			batch.outputInstructions();
			System.exit(0);
		} 
		else if (!batch.parseArguments(remaining)) {
			batch.outputInstructions();
			System.exit(0);
		}
		
		// The language and edition are registered, and batch mode is set, before go runs the
		// analysis.
		new KrakatauInformation(language, level);
		KrakatauInformation.setBatchMode(true);
		
		batch.go(language, level);
		System.out.println("Done.\n");
		// The process exits with status 0 after success and after a handled failure alike.
		System.exit(0);
	}
}
