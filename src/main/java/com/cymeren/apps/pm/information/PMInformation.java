package com.cymeren.apps.pm.information;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.framework.information.ApplicationInformation;

/**
 * A class to represent the specialization of the Krakatau information class.
 */
public class PMInformation extends KrakatauInformation
{
    /**
     * Static and zero until setBaseDirLens is called; one value is shared by every instance.
     */
    protected static int theNewBaseDirLen = 0; 
    protected static int theOldBaseDirLen = 0; 
    static {
        // Runs once when the class loads, so these defaults are in place before any instance or
        // static method of this class is used.
        ApplicationInformation.PROJECT_EXTENSION = "kpm";
        ApplicationInformation.setApplicationName("Krakatau");
        ApplicationInformation.setVersion("pm_211");
	ApplicationInformation.setIconImageName("/images/toolbar/krakatau/smallvolc.gif");
    }

    /**
     * Class constructor.
     */
    public PMInformation(int type, int flavour) {
	super(type, flavour);

	// Set again after the superclass constructor so that the version is "pm_211" whatever that
	// constructor sets.
	ApplicationInformation.setVersion("pm_211");
	buildApplicationName();
    }

    /**
     * Build the title of the 'Krakatau' application.
     */
    public static void buildApplicationName()
    {
	// Rebuilt from scratch each call, so repeated calls never stack suffixes. With language 1 this
	// gives NAME + " Project Manager for Java"; a language other than 0 or 1 adds no language
	// suffix.
	theAppTitle = ApplicationInformation.NAME;
	theAppTitle += " Project Manager";
	switch (ApplicationInformation.getLanguage()) {
	case 0:
	    theAppTitle += " for C/C++";
	    break;

	case 1:
	    theAppTitle += " for Java";
	    break;
	}
	// The evaluation marker always goes last, after the language suffix.
	if (theEvaluation) {
	    theAppTitle = theAppTitle + " ** EVALUATION **";
	}
    }
    
    /**
     * Set the lengths of the new and old base directories.
     */
    public static void setBaseDirLens(int newLen, int oldLen)
    {
        theNewBaseDirLen = newLen;
        theOldBaseDirLen = oldLen;
    }

    /**
     * Return the length of the new base directory.
     */
    public static int getNewBaseDirLen()
    {
        return theNewBaseDirLen;
    }

    /**
     * Return the length of the old base directory.
     */
    public static int getOldBaseDirLen()
    {
        return theOldBaseDirLen;
    }

    /**
     * Return the path of the project manager helpset.
     */
    public static String getHelpSetPath()
    {
        return "kHelp/PMHelp/KrakatauHelp.hs";
    }
}
