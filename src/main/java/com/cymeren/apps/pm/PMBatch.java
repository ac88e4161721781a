/*
 * Compares an old and a new PM project from the command line and writes metric reports about the
 * difference. main reads an optional leading language/edition pair, then parseArguments fills this
 * class's file and directory fields and the report options inherited from KrakaBatch. go then gets
 * both projects, either by building them from file lists and base directories or by opening the
 * existing project files. It compares the new project with the old one, builds result tables and
 * writes the CDF and HTML reports that were asked for. main must call parseArguments before go,
 * because go reads only the fields that parsing sets.
 */
package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakaBatch;
import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.pm.information.PMInformation;
import com.cymeren.apps.pm.metrics.PMMetricDisplayWindow;
import com.cymeren.apps.pm.metrics.report.PMReport;
import com.cymeren.apps.pm.project.PMProject;
import com.cymeren.apps.pm.project.RootPMProject;
import com.cymeren.framework.information.ApplicationInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Batch comparison of an old and a new PM project
 *
 */

public class PMBatch extends KrakaBatch {

    /**
     * Used both when matching the option and in the error message, so the two always name the same
     * flag.
     */
    public static final String BASE_DIRS_OPTION = "-basedirs";

    /**
     * Set once a second non-option argument is seen; theBaseDirsSet is set only when -basedirs
     * comes with both of its values.
     */
    boolean newProjectSpecified = false;
    boolean theBaseDirsSet = false;
    
    /**
     * Absolute forms of the two project names, resolved after the argument loop finishes.
     */
    protected File theOldProjectFile, theNewProjectFile;
    /**
     * Set only by -files; buildProject reads one path per line from these.
     */
    protected File theOldListFile, theNewListFile;
    protected String theOldBaseDir, theNewBaseDir;
    
    /**
     * Assigned at the end of go's first block, after the comparison, and then handed to the result
     * tables.
     */
    PMProject oldProject, newProject;
    

    public PMBatch(String[] aArgs) {
	super(aArgs);
    }


    /**
     * Parses the command line arguments
     * started in project mode
     *
     * @param aArgs an array of the arguments
     */
    protected boolean parseArguments(String[] aArgs) {

	System.out.println(" ");
	
	// An empty array is rejected before any field is set.
	if(aArgs.length == 0) { // No arguments
	    return false;
	}
	
        String tNewProjectFilename = null;

        // Options that take values advance i with ++i, so their values are never read as project
        // names.
        for(int i=0;i<aArgs.length;++i) {
            String tArg = aArgs[i];

            if(tArg.equalsIgnoreCase("-files")) {
                // The test i+2<aArgs.length holds only when both values exist; for "-files a b" as
                // the whole array, i=0 gives 2<3. Without both values the flag is skipped
                // silently.
                if(i+2<aArgs.length) {
                    filesSpecified=true;
                    this.filesFile = aArgs[++i];
		    String tNewFilesFile = aArgs[++i];
		    try {
			theOldListFile = absoluteFile(filesFile);
			theNewListFile = absoluteFile(tNewFilesFile);
		    } catch (IOException ioe) {
			ioe.printStackTrace();	
		    }
                    if(!theOldListFile.exists()) {	       
			System.out.println("Your old filelist file doesn't exist (see -files).\n");
                        return false;
                    }
                    if(!theNewListFile.exists()) {	       
			System.out.println("Your new filelist file doesn't exist (see -files).\n");
                        return false;
                    }

		    System.out.println("Old filelist: "+filesFile+"\nNew filelist: "+tNewFilesFile);
                }
		
            } else if(tArg.equalsIgnoreCase(BASE_DIRS_OPTION)) {
                // Same two-value check as -files; if it fails, theBaseDirsSet stays false.
                if(i+2<aArgs.length) {
		    theBaseDirsSet = true;
                    theOldBaseDir = aArgs[++i];
		    theNewBaseDir = aArgs[++i];
                }

            } else if(tArg.equalsIgnoreCase("-html")) {
                // File.mkdir creates only the last directory in the path, so its parent must
                // already exist.
                if(i+1<aArgs.length) {
                    HTML_Report = true;
                    HTML_Dir = aArgs[++i];

                    // We create the target directory here if it doesn't exist.

                    File tFile = new File(HTML_Dir);
                    if(!tFile.exists()) {
                        if(!tFile.mkdir()) {
                            System.out.println("Unable to create output directory.");
                            return false;
                        }
                    }
                }

            } else if(tArg.equalsIgnoreCase("-viol")) {
                VIOL_Report = true;
                VIOL_Dir = aArgs[++i];
                // We create the target directory here if it doesn't exist.

                File tFile = new File(VIOL_Dir);
                if(!tFile.exists()) {
                    if(!tFile.mkdir()) {
                        System.out.println("Unable to create output directory.");
                        return false;
                    }
                }
            } else if(tArg.equalsIgnoreCase("-cdf")) {
                CDF_Report = true;
                CDF_Filename = aArgs[++i];
            } else if(tArg.equalsIgnoreCase("-bounds")) {
                boundsFilename = new String(aArgs[++i]);
            } else if(tArg.equalsIgnoreCase("-p")) {
		theHasStartDir = true;
                String tPath = aArgs[++i];
                // Makes the start directory end in a separator, so "src" becomes "src/" on a
                // system that uses '/'.
                if(!tPath.endsWith(File.separator)) {
                    tPath = tPath + File.separator;
                }
                theStartDir = new File(tPath);
            } else if(tArg.charAt(0)!='-') {
                if(!projectSpecified) {
                    projectFilename = validateFilename(tArg);
                    projectSpecified = true;
                } else {
		    tNewProjectFilename = validateFilename(tArg);
                    newProjectSpecified = true; 		    
	        }
            }
        }

        // Both names are required, and a missing new name gets its own message.
        if(!projectSpecified && !newProjectSpecified) {
	    System.out.println("You must specify OLD and NEW project names.\n");
	    return false;
	} else if(!newProjectSpecified) {
	    System.out.println("You must specify NEW project name.\n");
	    return false;
	}
        
	System.out.println("Old Project filename: "+projectFilename+"\nNew Project filename: "+tNewProjectFilename);
	
	try {
	    theOldProjectFile = absoluteFile(projectFilename);
	    theNewProjectFile = absoluteFile(tNewProjectFilename);
	} catch (IOException ioe) {
	    ioe.printStackTrace();	
	}

        // Without file lists, both project files must already exist. With file lists, the projects
        // are built afresh, so base directories are required instead.
        if(!filesSpecified) {
            if(!theOldProjectFile.exists()) {	       
		System.out.println("Your old project file doesn't exist.  You must specify a \nfilelist (see -files).\n");
                return false;
            }
            if(!theNewProjectFile.exists()) {	       
		System.out.println("Your new project file doesn't exist.  You must specify a \nfilelist (see -files).\n");
                return false;
            }
        } else {
	    if (!theBaseDirsSet) {
		System.out.println("As you have specified files, you must also set base directories \nfor both old and new projects (see "+BASE_DIRS_OPTION+").\n");
		return false;	    
	    }
	}

        return true;
    }

    
    /**
     * Adds "." plus PROJECT_EXTENSION when the name is no longer than that suffix or contains it
     * nowhere. A name such as "old" gets the suffix, while a name holding the suffix anywhere,
     * even mid-name, is kept. A name exactly equal to the suffix gets it a second time.
     */
    protected String validateFilename(String aFilename) {

	String tExtension = "."+ApplicationInformation.PROJECT_EXTENSION; 

        if(aFilename.length()<=tExtension.length()) {
            return aFilename+tExtension;
        }
        if(aFilename.lastIndexOf(tExtension)<0) {
            return aFilename+tExtension;
        }
        return aFilename;
    }

    /**
     * Usage text printed by main when there are no arguments or parsing fails.
     */
    public void outputInstructions() {
        System.out.println("usage: krakabatch [-html <report_dir>] [-cdf <report_file>]");
        System.out.println("                  [-files <old_filename> <new_filename>]");
        System.out.println("                  [-basedirs <old_basedir> <new_basedir>]");
	System.out.println("                  <old_project_filename> <new_project_filename>\n");
	System.out.println(" html     <report_dir>   - Create a standard HTML in <report_dir>");
        System.out.println(" cdf      <report_file>  - Create a comma-delimited report in <report_file>");
	System.out.println(" files    <old_filename> - Contains a list of the files to be added");
	System.out.println("                           to the old project.");
	System.out.println("          <new_filename> - Contains a list of the files to be added");
	System.out.println("                           to the new project.");
	System.out.println(" basedirs <old_basedir>  - The base directory for the old project.");
	System.out.println("          <new_basedir>  - The base directory for the new project.");
	System.out.println("          For more information about base directories, see online help.");
    }

    /**
     * Points the project at its project file and adds each list line, trimmed, in file order;
     * blank lines are passed as empty strings. Only after that does it open the database and write
     * the project file and then the database. An IOException returns null, which go treats as a
     * failed project.
     */
    protected PMProject buildProject(PMProject aProject, File aOldProjectFile, File aListFile) {

	try {
	    
	    aProject.setProjectFile(aOldProjectFile);
	    
	    BufferedReader tReader = new BufferedReader(new FileReader(aListFile));
	    for (String tPath = tReader.readLine(); tPath != null; tPath = tReader.readLine())
		aProject.addFile(tPath.trim());
	    tReader.close();
	    
	    aProject.openDatabase();
	    aProject.writeToProjectFile();
	    aProject.writeToDatabase();
	    
	} catch (IOException ioe) {
	    System.out.println("Unable to perform action.");
	    ioe.printStackTrace();
	    return null;
	}	
	return aProject;
    }


    
    /**
     * Main part of procedure
     */
    protected void go(int language, int edition)
    {
    	// Any exception in this block is printed and processing carries on to the metric and
    	// report steps.
    	try
    	{
            // Create the root and the two projects
            RootPMProject tRoot = new RootPMProject();
            PMProject tOldBuildProject = new PMProject();
            PMProject tNewBuildProject = new PMProject();
            
	    PMProject tOldProject = null;
	    PMProject tNewProject = null;
	    
	    if(filesSpecified) {
		// The base directories are saved in the project files
		tOldBuildProject.setBaseDir(theOldBaseDir);
		tNewBuildProject.setBaseDir(theNewBaseDir);
		tOldProject = buildProject(tOldBuildProject, theOldProjectFile, theOldListFile);
		tNewProject = buildProject(tNewBuildProject, theNewProjectFile, theNewListFile);
	    } else {

		// Open both projects in turn
		System.out.println("Attempting to open "+projectFilename);
		
		// One application opens both projects in turn, and each open is followed right away by
		// getCurrentProject, whose result is cast to PMProject.
		KrakatauApplication tApplication = new PMApplication(tRoot);
		tApplication.openProject(theOldProjectFile.getAbsolutePath());
		tOldProject = (PMProject)tApplication.getCurrentProject();

		tApplication.openProject(theNewProjectFile.getAbsolutePath());
		tNewProject = (PMProject)tApplication.getCurrentProject();
	    }

            // Catches a null from buildProject or from opening. The process ends with status 0.
            if(tOldProject==null || tNewProject==null) {
                System.out.println("I/O Error 7: A problem has occurred with one or more of\n  the files you specified.  Please check they all exist\n  and try again.");
                System.exit(0);
            }

	    // When -basedirs was given, its directories are set on the projects again, after they were
	    // built or opened.
	    if(theBaseDirsSet) {
		tOldProject.setBaseDir(theOldBaseDir);
		tNewProject.setBaseDir(theNewBaseDir);
	    }
	    // The new project is the receiver and the old one the argument; the fields are assigned
	    // only after the comparison returns.
	    tNewProject.compareToProject(tOldProject);
	    oldProject = tOldProject;
	    newProject = tNewProject;
        }
	    
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}

    	try
    	{
    		// The metric information is initialised and the used-metrics map built before the
    		// result tables are created from the two stored projects.
    		MetricInformation.initialise("metric");
    		MetricInformation.buildMetricsUsedMap();
    		PMMetricDisplayWindow.createResultTables(newProject, oldProject);
    	}
    	catch (SQLException sqle)
    	{
    		sqle.printStackTrace();
    	}
	
        // Write out the requested CDF and HTML reports.

        try {
            // Report paths are made absolute first; an IOException stops any reports not yet
            // written.
            if(CDF_Report) {
                PMReport.createCDFReport(absoluteFile(CDF_Filename).getAbsolutePath());
            }
            if(HTML_Report) {
                PMReport.createHTMLReport(absoluteFile(HTML_Dir).getAbsolutePath(),false);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }





    /**
     * Main program
     *
     * @param aArgs array of arguments
     */
    public static void main(String[] aArgs) {

	// The database connection is opened before the arguments are looked at.
	OurSQL.open();  	
	
	// Language: 0 = C++, 1 = Java; edition: 0 = pro, 1 = pu, 2 = lite
	int tLanguage=0;
	int tEdition=1;

	String[] tArgs = null; 

	// The first two arguments select language and edition
	if(aArgs.length > 1 && aArgs[0].matches("(?i)-cpp|-java") && aArgs[1].matches("(?i)-pro|-pu|-lite")) {
	    tArgs   = new String[aArgs.length-2];
	    System.arraycopy(aArgs,2,tArgs,0,aArgs.length-2);
	    if(aArgs[0].equalsIgnoreCase("-cpp")) {
		if(aArgs[1].equalsIgnoreCase("-pro")) {
		    tLanguage=0;
		    tEdition=0;
		} else if(aArgs[1].equalsIgnoreCase("-pu")) {
		    tLanguage=0;
		    tEdition=1;		    
		} else if(aArgs[1].equalsIgnoreCase("-lite")) {
		    tLanguage=0;
		    tEdition=2;
		}
	    } else if(aArgs[0].equalsIgnoreCase("-java")) {
		if(aArgs[1].equalsIgnoreCase("-pro")) {
		    tLanguage=1;
		    tEdition=0;
		} else if(aArgs[1].equalsIgnoreCase("-pu")) {
		    tLanguage=1;
		    tEdition=1;
		} else if(aArgs[1].equalsIgnoreCase("-lite")) {
		    tLanguage=1;
		    tEdition=2;
		}
	    }
	} else {
	    tArgs = aArgs;
	}
	
	// The chosen language and edition go in before getApplicationName is read for the banner.
	new PMInformation(tLanguage,tEdition);
	System.out.println(KrakatauInformation.getApplicationName() +" - PMBatch");
	System.out.println("Copyright (c) 2001 Example Corp");
	PMBatch tBatch = new PMBatch(tArgs);
	// Arguments that held only the language/edition pair leave tArgs empty, so usage is printed.
	if(tArgs.length==0) {
	    tBatch.outputInstructions();
	    System.exit(0);
	} else if(!tBatch.parseArguments(tArgs)) {
	    tBatch.outputInstructions();
	    System.exit(0);
	}

	// Batch mode is set only after arguments parse, right before the main work runs.
	KrakatauInformation.setBatchMode(true);
	tBatch.go(tLanguage,tEdition);

        System.out.println("Done.\n");
	
	// Exits explicitly once the reports are written.
	System.exit(0);
    }
}
