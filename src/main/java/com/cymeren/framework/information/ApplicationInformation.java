package com.cymeren.framework.information;

import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.Font;
import java.awt.Image;
import java.io.File;

import javax.swing.UIManager;

/**
 * Static class describing the application to the framework.
 */
public class ApplicationInformation {
  
  
  /** CPP language ID. */
  public static final int CPP = 0;
  /** JAVA language ID. */
  public static final int JAVA = 1;
  /** Multi (CPP + JAVA) language ID. */
  public static final int MULTI = 2;
  
  /** String array containing the language names. */
  public static final String LANGUAGE_STRING[] = {
		  "cpp",
		  "java",
		  "multi",
  };
  
  
  /** Windows platform ID. */
  public static final int WINDOWS = 0;
  /** Solaris platform ID. */
  public static final int SOLARIS = 1;
  /** HP-UX platform ID. */
  public static final int HPUX = 2;
  

  /** Relative location of the history file. */
  protected static final String HISTORY_FILE = "etc/history.dat";
  /** Relative location of the dialog file. */
  protected static final String DIALOG_DAT_FILE = "etc/dialog.dat";
  
  /** Location of the icon image relative to the root of the class-tree. */
  public static String ICON_IMAGE_NAME = "";
  
  
  /** Application project's extension. */
  public static String PROJECT_EXTENSION = "kpj";
  /** Registration number. */
  public static final int SECRET_NUMBER = 1009;
  /** Application e-mail. */
  public static final String EMAIL = "info@vendor.example";
  
  
  /** Symbol identifying the Win platform from the string that Java
   * returns from a 'System.getProperty("os.name")' call.  */
  private static final String WIN_STRING = "win";
  /** Symbol identifying the Solaris platform from the string that Java
   * returns from a 'System.getProperty("os.name")' call.  */
  private static final String SOLARIS_STRING = "solaris";
  /** Symbol identifying the HPUX platform from the string that Java returns
   * from a 'System.getProperty("os.name")' call. */
  private static final String HPUX_STRING = "hpux";
  
  
  /** Default C/C++ file extensions. */
  private static final String DEFAULT_CPP_EXTENSIONS[] = {
		  "cc",
		  "cpp",
		  "cxx",
		  "c",
		  "h",
		  "hh",
		  "hpp",
		  "hxx",
  };

  /** Default Java file extensions. */
  private static final String DEFAULT_JAVA_EXTENSIONS[] = {
		  "java",
		  "jav",
  };
  
  
  /** Default Multi (C/C++ + Java) file extensions. */
  private static final String DEFAULT_MULTI_EXTENSIONS[] = {
		  "cc",
		  "cpp",
		  "cxx",
		  "c",
		  "h",
		  "hh",
		  "hpp",
		  "hxx",
		  "java",
		  "jav",
  };
  
  
  /** Static initialization of the default C++ file filter. */
  private static final ExtensionFileFilter DEFAULT_CPP_FILEFILTER;
  
  static {
    // Static blocks run in text order, so the extension arrays must stay declared above these
    // blocks. If moved below, they would still be null here.
    DEFAULT_CPP_FILEFILTER = new ExtensionFileFilter();
    for(int i = 0; i < ApplicationInformation.DEFAULT_CPP_EXTENSIONS.length; i++)
	DEFAULT_CPP_FILEFILTER.addExtension(
	        ApplicationInformation.DEFAULT_CPP_EXTENSIONS[i]);
  } // Static initialization of the default C++ file filter
  
  /** Static initialization of the default JAVA file filter. */
  private static final ExtensionFileFilter DEFAULT_JAVA_FILEFILTER;
  
  static {
    DEFAULT_JAVA_FILEFILTER = new ExtensionFileFilter();
    for(int i = 0; i < ApplicationInformation.DEFAULT_JAVA_EXTENSIONS.length; i++)
	DEFAULT_JAVA_FILEFILTER.addExtension(
	        ApplicationInformation.DEFAULT_JAVA_EXTENSIONS[i]);
  } // Static initialization of the default JAVA file filter
  
  /** Static initialization of the default MULTI file filter. */
  private static final ExtensionFileFilter DEFAULT_MULTI_FILEFILTER;
  
  static {
    DEFAULT_MULTI_FILEFILTER = new ExtensionFileFilter();
    for(int i = 0; i < ApplicationInformation.DEFAULT_MULTI_EXTENSIONS.length; i++)
	DEFAULT_MULTI_FILEFILTER.addExtension(
	        ApplicationInformation.DEFAULT_MULTI_EXTENSIONS[i]);
  } // Static initialization of the default MULTI file filter
  
  /** C/C++ + Java extensions specified by the application. While this
   * variable is null, the framework uses the default extensions of the
   * current language.
   */
  private static String APPLICATION_EXTENSIONS[] = null;
  
  /** The directory used to store information about the application between
   * runs.
   */
  protected static File logDir;
  
  /** The application's version. */
  protected static String VERSION;
  
  /** The application's release. */
  protected static String RELEASE;
  
  /** The application's abbreviated name. */
  protected static String CODE;
  
  /** The application's name. */
  protected static String NAME;
  
  /** The application's evaluation code. */
  protected static String EVAL_CODE;
  
  /** The currently selected language. */
  private static int currentLanguage;
  
  
  /** Static initialization. */
  static {
    
    // Initialize the standard attributes
    logDir = new File("log.log");
    // logDir is used as a directory by getHistoryFile and getDialogFile, so by default their files
    // land under log.log/etc relative to the working directory. The empty strings keep
    // getApplicationCode working before any setter is called.
    VERSION = "";
    RELEASE =  "";
    CODE =  "";
    NAME =  "";
    EVAL_CODE = "";
    
    // Default language is the Multi (C/C++ + Java) language id
    ApplicationInformation.currentLanguage = MULTI;
    
    // Set the menu fonts
    UIManager.put("Menu.font", new Font("Helvetica", Font.PLAIN, 12));
    // These defaults apply only to components created after this class is first loaded.
    UIManager.put("MenuItem.font", new Font("Helvetica", Font.PLAIN, 12));
    
    // Set the tree font
    UIManager.put("Tree.font", new Font("Helvetica", Font.PLAIN, 12));
    
  } // Static initialization
  
  
  /** Returns a integer value indicating the current platform the
   * application is running on. Returns -1 if the platform is not
   * recognized.
   */
  public static int getPlatform() {
    
    // Case-insensitive substring test, checked in the order Windows, Solaris, HP-UX; the first hit
    // wins.
    String os = System.getProperty("os.name");
    
    // This function detects the presence of the platform words
    // and then decides what the correct platform id is
    if (os.toLowerCase().indexOf(WIN_STRING) != -1)
      return ApplicationInformation.WINDOWS;
    if (os.toLowerCase().indexOf(SOLARIS_STRING) != -1)
      return ApplicationInformation.SOLARIS;
    if (os.toLowerCase().indexOf(HPUX_STRING) != -1)
      return ApplicationInformation.HPUX;
    
    return -1;
    
  } // getPlatform
  
  
  /** Sets the directory used to store information about the application
   * between runs.
   */
  public static void setLogDir(File directory) {
    
    ApplicationInformation.logDir = directory;
    
  } // setLogDir
  
  
  /** Returns the directory used to store information about the application
   * between runs.
   */
  public static File getLogDir() {
    
    return ApplicationInformation.logDir;
    
  } // getLogDir
  
  
  /** Sets the application's language. */
  public static void setLanguage(int language){
    // Not range-checked. getApplicationCode indexes LANGUAGE_STRING with this value, so anything
    // other than CPP, JAVA or MULTI makes it throw ArrayIndexOutOfBoundsException.
    ApplicationInformation.currentLanguage = language;
  }
  
  
  /** Returns the application's language. */
  public static int getLanguage(){
    return ApplicationInformation.currentLanguage;
  }
  
  
  /** Sets the application's evaluation code. */
  public static void setEvalCode(String code) {
    
    ApplicationInformation.EVAL_CODE = code;
    
  } // setEvalCode
  
  
  /** Returns the application's evaluation code. */
  public static String getEvalCode() {
    
    return ApplicationInformation.EVAL_CODE;
    
  } // getEvalCode
  
  
  /** Sets the application's version. */
  public static void setVersion(String version) {
    
    // Must not be null, because getApplicationCode calls lastIndexOf on it.
    ApplicationInformation.VERSION = version;
    
  } // setVersion
  
  
  /** Returns the application's version. */
  public static String getVersion() {
    
    return ApplicationInformation.VERSION;
    
  } // getVersion
  
  
  /** Sets the application's name. */
  public static void setApplicationName(String name) {
    
    ApplicationInformation.NAME = name;
    
  } // setApplicationName
  
  
  /** Returns the application's name. */
  public static String getApplicationName() {
    
    return ApplicationInformation.NAME;
    
  } // getApplicationName
  
  
  /** Returns an abbreviated code for the application. This code
   * will always look like the name plus the language plus the version.
   * Spaces always are eliminate and the string is converted in lower
   * case.
   */
  public static String getApplicationCode() {
	// Create the code
	int pos;
	
	// Drops the last dotted part: "2.1.3" becomes "2.1", and a version without a dot is kept
	// whole.
	pos = ApplicationInformation.VERSION.lastIndexOf( '.');
	String version = ( pos > -1)
		? ApplicationInformation.VERSION.substring( 0, pos)
		: ApplicationInformation.VERSION
		;
	
	// Name "My Tool" with MULTI and version "2.1.3" gives "my toolmulti2.1" here and
	// "mytoolmulti2.1" once spaces are removed. A null name is appended as "null".
	String code = new StringBuffer().append( ApplicationInformation.NAME)
			.append( ApplicationInformation.LANGUAGE_STRING[ ApplicationInformation.currentLanguage])
			.append( version)
			.toString()
    		.toLowerCase()
    		;
    
    // Make sure we don't have any spaces
    pos = code.indexOf( ' ');
    // Only ' ' characters are removed; tabs and other whitespace stay.
    while( pos > -1) {
    	code = new StringBuffer().append( code.substring( 0, pos)).append( code.substring( pos+1)).toString();
    	pos = code.indexOf( ' ');
    }
    
    return code;
    
  } // getApplicationCode
  
  
  /** Returns the application's evaluation code. */
  public static String getEvalApplicationCode() {
    
    return ApplicationInformation.EVAL_CODE;
    
  } // getEvalApplicationCode
  
  
  /** Returns the name of the application's history file. */
  public static String getHistoryFile() {
    
    // Resolves to logDir/etc/history.dat and creates logDir/etc when it is missing. The mkdirs
    // result is not checked, so the path is returned even if the directory could not be made.
    File historyFile = new File(ApplicationInformation.getLogDir(), HISTORY_FILE);
    if (!historyFile.getParentFile().exists())
      historyFile.getParentFile().mkdirs();
    
    return historyFile.getAbsolutePath();
    
  } // getHistoryFile
  
  
  /** Returns the name of the application's dialog file. */
  public static String getDialogFile() {
    
    // Same layout as the history file: logDir/etc/dialog.dat.
    File dialogFile = new File(ApplicationInformation.getLogDir(), DIALOG_DAT_FILE);
    if (!dialogFile.getParentFile().exists())
      dialogFile.getParentFile().mkdirs();
    
    return dialogFile.getAbsolutePath();
    
  } // getDialogFile
  
  
  /** Returns the application's icon */
  public static Image getIconImage() {
    
    return PUtilities.findImage(ApplicationInformation.ICON_IMAGE_NAME).getImage();
    
  } // getIconImage
  
  /** Sets the application's icon name. */
  public static void setIconImageName(String name) {
    
    // getIconImage looks the name up on every call, so a new name takes effect on the next call.
    ApplicationInformation.ICON_IMAGE_NAME = name;
    
  } // setIconImageName
  
  
  /** Returns a String array containing the application's so called
   * 'source' extensions. The default is the list of the current language.
   */
  public static String[] getApplicationExtensions() {
	  
	// Returns the shared array itself, so changing an element changes it for every later caller. A
	// language other than the three IDs falls through the switch and returns the field, which is
	// null here.
	if( ApplicationInformation.APPLICATION_EXTENSIONS == null)
	  switch( ApplicationInformation.currentLanguage){
	  case ApplicationInformation.CPP:
		  return ApplicationInformation.DEFAULT_CPP_EXTENSIONS;
	  case ApplicationInformation.JAVA:
		  return ApplicationInformation.DEFAULT_JAVA_EXTENSIONS;
	  case ApplicationInformation.MULTI:
		  return ApplicationInformation.DEFAULT_MULTI_EXTENSIONS;
	  }
	
    return ApplicationInformation.APPLICATION_EXTENSIONS;
    
  } // getApplicationExtensions
  
  
  /** Returns the an Extension | File Filter that will
   * accept all the file that match the current language's
   * extensions. If the application has specified its own
   * application extensions, the filter looks for those
   * extensions instead.
   * @see #getApplicationExtensions()
   */
  public static ExtensionFileFilter getFileFilter() {
	  
	  // Only used when application extensions are set; the language defaults return prebuilt
	  // filter instances shared by all callers.
	  ExtensionFileFilter filter = new ExtensionFileFilter();
	  
	// If we have not runtime application extensions, get the only file filter based on the current language
	  if( ApplicationInformation.APPLICATION_EXTENSIONS == null)
		  switch( ApplicationInformation.currentLanguage) {
		  case ApplicationInformation.CPP:
			  return ApplicationInformation.DEFAULT_CPP_FILEFILTER;
		  case ApplicationInformation.JAVA:
			  return ApplicationInformation.DEFAULT_JAVA_FILEFILTER;
		  case ApplicationInformation.MULTI:
			  return ApplicationInformation.DEFAULT_MULTI_FILEFILTER;
		  }
	  
	// If we reach here, the runtime extensions were declared
	  
	// Create the filter
	  for( int i = 0; i < ApplicationInformation.APPLICATION_EXTENSIONS.length; i++)
	filter.addExtension( ApplicationInformation.APPLICATION_EXTENSIONS[ i]);
    
    return filter;
    
  } // getFileFilter
  
  
} // ApplicationInformation
