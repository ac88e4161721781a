package com.cymeren.apps.krakatau.information;

import com.cymeren.framework.information.ApplicationInformation;

/**
 * A class to represent the Krakatau specialization of the application
 * information: the language, the flavour, the title and the running modes.
 */
public class KrakatauInformation extends ApplicationInformation
{
    /** The title of the application. */
    protected static String theAppTitle;
    /** Is this an evaluation copy? */
    protected static boolean theEvaluation = false;
    /** The flavour: 0 = pro, 1 = personal use, 2 = lite. */
    protected static int theFlavour = 2;
    /** Is the application running without a window? */
    protected static boolean theBatchMode = false;

    static {
        ApplicationInformation.setApplicationName("Krakatau");
        ApplicationInformation.setVersion("krakatau_211");
	ApplicationInformation.setIconImageName("/images/toolbar/krakatau/smallvolc.gif");
    }

    /**
     * Class constructor.
     * @param type the language, 0 = C/C++, 1 = Java.
     * @param flavour 0 = pro, 1 = personal use, 2 = lite.
     */
    public KrakatauInformation(int type, int flavour) {
	ApplicationInformation.setLanguage(type);
	theFlavour = flavour;
	ApplicationInformation.setEvalCode(ApplicationInformation.getApplicationCode() + "eval");
	buildApplicationName();
    }

    /**
     * Build the title of the 'Krakatau' application.
     */
    public static void buildApplicationName()
    {
	theAppTitle = ApplicationInformation.NAME;
	switch (theFlavour) {
	case 0:
	    theAppTitle += " Professional";
	    break;

	case 1:
	    theAppTitle += " Personal Use";
	    break;

	case 2:
	    theAppTitle += " Lite";
	    break;
	}
	switch (ApplicationInformation.getLanguage()) {
	case 0:
	    theAppTitle += " for C/C++";
	    break;

	case 1:
	    theAppTitle += " for Java";
	    break;
	}
	if (theEvaluation) {
	    theAppTitle = theAppTitle + " ** EVALUATION **";
	}
    }

    /**
     * Return the title of the application.
     */
    public static String getApplicationName()
    {
        return theAppTitle;
    }

    /**
     * Return the path of the Krakatau helpset.
     */
    public static String getHelpSetPath()
    {
        return "kHelp/KrakatauHelp/KrakatauHelp.hs";
    }

    /**
     * Return the flavour: 0 = pro, 1 = personal use, 2 = lite.
     */
    public static int getFlavour()
    {
        return theFlavour;
    }

    /**
     * Return true if this is an evaluation copy.
     */
    public static boolean isEvaluation()
    {
        return theEvaluation;
    }

    /**
     * Set whether this is an evaluation copy. A title already built
     * (by this class or a subclass) gets its evaluation mark rebuilt.
     */
    public static void setEvaluation(boolean evaluation)
    {
        theEvaluation = evaluation;
	if (theAppTitle != null) {
	    if (theAppTitle.endsWith(" ** EVALUATION **")) {
		theAppTitle = theAppTitle.substring(0, theAppTitle.length() - " ** EVALUATION **".length());
	    }
	    if (theEvaluation) {
		theAppTitle = theAppTitle + " ** EVALUATION **";
	    }
	}
    }

    /**
     * Return true if the application runs without a window.
     */
    public static boolean isBatchMode()
    {
        return theBatchMode;
    }

    /**
     * Set whether the application runs without a window.
     */
    public static void setBatchMode(boolean batchMode)
    {
        theBatchMode = batchMode;
    }

    /**
     * Return true if this is a prototype build (no metrics, no preferences).
     */
    public static boolean isPrototype()
    {
        return false;
    }

    /**
     * Return true if the licence is served by FlexLM.
     */
    public static boolean isUsingFlex()
    {
        return false;
    }
}
