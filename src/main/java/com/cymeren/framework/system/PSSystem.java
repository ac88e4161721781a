/*
 * Redirects System.err to a file named LOG_FILE in the given directory. It also holds XOR_VALUE,
 * the mask that LogPrintStream applies and LogInputStream removes, so both must use the same value
 * for a log to be read back.
 */
package com.cymeren.framework.system;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class PSSystem {

  public static PrintStream out;
  public static String LOG_FILE = "error.log";
  public static int XOR_VALUE = '4';

  public PSSystem(File dir) {

    try {
      File error = new File(dir, LOG_FILE);
      // A plain PrintStream is used, so error output in this file is not masked; if the file
      // cannot be opened, the stack trace goes to the existing System.err.
      System.setErr(new PrintStream(new FileOutputStream(error.getAbsolutePath())));
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
  }
}
