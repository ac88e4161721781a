package com.cymeren.framework.project.creation;

import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * A class to find the super configurations in a super *.dsp project.
 * It will return all the potential configurations that this super
 * project can create.
 * 
 * Additionally, it can create the super configurations and add all
 * the file members for those configurations.
 */
public class ImportProject
{
    /** The project to add configurations to */
    private Project superProject;

    /** A vector of strings to hold the file names of the given subconfigurations.
        Should either be C++ projects, or Java projects. Each index matches the
        same index in configurations. */
    private Vector configurationFiles;

    /** An vector to hold the subconfigurations to add. */
    private Vector configurations;

    /**
     * Creates an importer without a super project.
     */
    public ImportProject()
    {
        this.configurations = new Vector();
        this.configurationFiles = new Vector();
    }

    public ImportProject(Project superProject)
    {
        this.superProject = superProject;
        this.configurations = new Vector();
        this.configurationFiles = new Vector();
    }		

    /**
     * Sets the superproject to find the configurations for.
     */
    public void setSuperProject(Project superProject)
    {
        this.superProject = superProject;
    }		

    /**
     * Returns the super project for the dsp file.
     */
    public Project getSuperProject()
    {
        return superProject;
    }		

    /**
     * Returns a file name and the system dependent path for a file
     * which is relative to the path of a base file.
     */	
    private String findFile(String basefile, String relativeName)
    {
        File file = new File(basefile);
        // Backslash separators from the project file are converted, and the name is resolved
        // against the base file's directory, so ..\c\y.dsp next to a/b/x.dsw gives a/c/y.dsp.
        File sourceFile = new File(file.getParentFile(), relativeName.replace('\\', File.separatorChar));

        // fall back to the absolute path if the canonical one can't be resolved
        try
        {
            return sourceFile.getCanonicalPath();
        }
        catch(IOException ioe)
        {
            return sourceFile.getAbsolutePath();
        }
    }				

    /**
     * Adds the configurations into the project.
     */
    public void addConfigurationsToProject(Object[] options)
    {
        for(int i=0;i<options.length;i++)
        {
            // Only the first entry with this name is found, so if two files list the same
            // configuration name, the file found first is the one read.
            int index = configurations.indexOf(options[i]);
            if(index != -1)
            {
                try
                {
                    addProjectToSuperProject((String)configurationFiles.elementAt(index), (String)options[i]);
                }
                catch(IOException ioe)
                {
                    // A failure in one configuration is printed and the remaining options are
                    // still added.
                    ioe.printStackTrace();
                }
            }
        }	
    }

    /**
     * A method to add the given configuration to the super project from within
     * the given configuration file.
     */
    private void addProjectToSuperProject(String configFile, String projectName) throws IOException
    {
        BufferedReader br = new BufferedReader(new FileReader(configFile));	
        Project configuration = superProject.createProject();

        String[] extensions = ApplicationInformation.getApplicationExtensions();
        String compare = "!IF  \"$(CFG)\" == \"";

        // skip beginning of project text (until we hit the right configuration)
        String currentLine = br.readLine();
        // These headers use two spaces before the quote and are compared without regard to case.
        String firstDepend = new StringBuffer().append(compare).append(projectName).append("\"").toString();
        String nextDepend = new StringBuffer().append("!ELSEIF  \"$(CFG)\" == \"").append(projectName).append("\"").toString();

        while(currentLine != null)
        {
            currentLine = currentLine.trim();

            // skip past the header of the requested configuration
            if(currentLine.equalsIgnoreCase(firstDepend) || currentLine.equalsIgnoreCase(nextDepend))
            {
                // skip to next line that has text
                currentLine = br.readLine();
                boolean skipped = false;
                while(currentLine != null && !skipped) 
                {
                    // get to first line with legitimate text (not a comment)
                    if(currentLine.length() > 0 && currentLine.charAt(0) != '!') 
                        skipped = true;

                    if(currentLine.startsWith("# ADD CPP"))
                    {
                    }	
                    else if(currentLine.startsWith("# ADD JAVA"))
                    {
                    }

                    currentLine = br.readLine().trim();
                }
            }

            // let us check if we are the source files
            if(currentLine.startsWith("# Begin Group \"Source Files\"") || currentLine.startsWith("# Begin Group \"Header Files\""))
            {
                while(currentLine != null && !currentLine.startsWith("# End Group"))
                {
                    // ask if it starts with SOURCE=, otherwise we'll loop
                    if(currentLine.startsWith("SOURCE="))
                    {
                        String result = currentLine.substring(currentLine.indexOf('=')+1);
                        if(result.length() > 0)
                        {
                            // check if valid
                            boolean valid = false;

                            for(int i=0;i<extensions.length && !valid ;i++)
                            {
                                // The leading dot means extension h matches a.h but not a.hh; the
                                // comparison is case-sensitive.
                                if(result.endsWith(new StringBuffer().append(".").append(extensions[i]).toString()))
                                    valid = true;
                            }

                            if(valid)
                            {
                                configuration.addFile(findFile(configFile, result));
                            }
                        }
                    }

                    // get the next line
                    currentLine = br.readLine();
                }				
            }

            // The next line is read only while the end of the file has not been reached.
            if(currentLine != null)
                currentLine = br.readLine();					
        }

        // create the configuration with the imported files, if valid
        if(superProject != null)
        {
            // The new configuration is named after the project file, such as sub.dsp, not after
            // the configuration name.
            configuration.setProjectName(new File(configFile).getName());
            superProject.addProject(configuration);
        }
    }	

    /**
     * Returns the sub-projects for this project.
     */
    public Vector getProjects(String projectFile) throws IOException
    {
        BufferedReader br = new BufferedReader(new FileReader(projectFile));
        String currentLine = br.readLine();
        while(currentLine != null)
        {
            // start looking at items
            if(currentLine.startsWith("Project"))
            {
                int start = -1;
                int end = -1;

                // let's see if we can get the first end of the sub-project file
                start = currentLine.indexOf("\"=\"");
                if(start == -1)
                {
                    start = currentLine.indexOf("\"=");
                    if(start != -1)
                        start += 2;
                }
                else
                    start += 3;

                // let's try and get the second end of the sub-project file
                end = currentLine.indexOf("\" -");
                if(end == -1)
                    end = currentLine.indexOf(" -");

                if(start != -1 && end != -1)
                {
                    String result = currentLine.substring(start, end);

                    // we've found a new project to add
                    try
                    {
                        String resultFile = findFile(projectFile, result);

                        findDSPConfigurations(resultFile);
                    }
                    catch(FileNotFoundException fnfe)
                    {
                    }
                }
            }

            currentLine = br.readLine();
        }	

        // return the new configurations
        return this.configurations;		
    }

    /**
     * Returns a list of configurations. This assumes that the file is a super
     * project file.
     */
    public Vector findDSPConfigurations(String projectFile) throws IOException
    {
        // Only this file's names go here, while the shared vectors keep growing across calls and
        // files.
        Vector projectNames = new Vector();

        BufferedReader br = new BufferedReader(new FileReader(projectFile));
        String currentLine = br.readLine();
        while(currentLine != null)
        {
            // Win32 targets need the CPP or MULTI language and Java targets need JAVA or MULTI;
            // any other target type rejects the whole file.
            if(currentLine.startsWith("# TARGTYPE"))
            {
                if(currentLine.startsWith("# TARGTYPE \"Win32"))
                {
                    if(ApplicationInformation.getLanguage() != ApplicationInformation.CPP && ApplicationInformation.getLanguage() != ApplicationInformation.MULTI)
                        throw new IOException("Invalid Project Type.");
                }
                else if(currentLine.startsWith("# TARGTYPE \"Java"))
                {
                    if(ApplicationInformation.getLanguage() != ApplicationInformation.JAVA && ApplicationInformation.getLanguage() != ApplicationInformation.MULTI)
                        throw new IOException("Invalid Project Type.");
                }
                else
                {
                    throw new IOException("Invalid Project Type.");
                }
            }
            // start looking at items
            else if(currentLine.startsWith("!MESSAGE Possible choices"))
            {
                // we need to get the main choices now
                br.readLine();

                // The list of choices ends at a line that starts with '!' and is at most 10
                // characters long, such as a bare !MESSAGE line.
                while((currentLine = br.readLine()).length() > 10 || currentLine.charAt(0) != '!')
                {
                    if(currentLine.charAt(0) == '!')
                    {
                        // chop the result into the main parts with quotes			
                        String result = currentLine.substring(10, currentLine.indexOf('\"', 10));

                        // add the project to the list of project names
                        projectNames.addElement(result);	
                        // configurationFiles and configurations are parallel: both grow here
                        // together, so an index into configurations always names its source file
                        // in configurationFiles.
                        configurationFiles.addElement(projectFile);
                        configurations.addElement(result);
                    }
                }	
            }

            currentLine = br.readLine();
        }				

        return projectNames;
    }
}
