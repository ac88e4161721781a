/*
 * Holds a tree of source files and nested subprojects, and saves it in three ways: as a plain-text
 * project file, as rows in a per-project SQL database, and as input piped to an external metrics
 * process. The text writer and reader mirror each other through the BEGIN/name/flag/END markers,
 * and the database writer walks the same tree depth first. Every Statement method forwards to the
 * one statement created by openDatabase and throws SQLException until that has run. applyMetrics
 * and cancelApply share the running process and a killed flag, so a cancel makes the pending apply
 * return false.
 */
package com.cymeren.apps.krakatau.project;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.progress.AnalyserProgressSupplier;
import com.cymeren.framework.application.progress.ProgressObserver;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.ParsableFile;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.TreeAwareProject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

/**
 * Specialisation of Project to handle Krakatau projects
 */
public class KrakatauProject extends TreeAwareProject implements Statement, Serializable, Cloneable {
  public static final String MAP_FILENAME = "filemap";
  public static final String MAPPEDFILES_FILENAME = "mappedfiles";
  public static final String METRIC_FILE = "metrics.xml";

  /**
   * Markers of the text project format. A subproject block is BEGIN_SUB, its name, ENABLED or
   * DISABLED, its contents and then END_SUB, and blocks can nest inside blocks.
   */
  public static final String BEGIN_SUB = "#BEGIN_SUB";
  public static final String END_SUB = "#END_SUB";
  public static final String ENABLED_SUB = "#ENABLED";
  public static final String DISABLED_SUB = "#DISABLED";

  protected String mapFile;
  /**
   * Number of content entries at the moment applyMetrics last ran.
   */
  protected int lastApplySize = 0;
  /**
   * Connection and statement are created together in openDatabase, and only while the statement is
   * still null, so repeated opens reuse them. Every Statement method below forwards to
   * theProjectStatement.
   */
  protected Connection theProjectConnection = null;
  protected Statement theProjectStatement = null;

  /**
   * Set by applyMetrics and destroyed by cancelApply, which may run while applyMetrics is still
   * waiting on it.
   */
  protected java.lang.Process proc;
  /**
   * Set by cancelApply, and cleared by applyMetrics when it reports the cancel by returning false.
   */
  protected boolean theProcessKilled = false;

  /**
   * Mutable counter passed through the recursive database writer, so every subproject at any depth
   * draws its id from one shared sequence.
   */
  class AutoNumber {
    public long id;
    public AutoNumber(long i) {
      id = i;
    }
  }

  protected File theTranslationFile;

  /**
   * Starts with no database handles and no translation file. theFirstTime is inherited and reaches
   * the metrics process through getFirstTime.
   */
  public KrakatauProject() {
    super();
    theProjectConnection = null;
    theProjectStatement = null;
    this.theFirstTime = true;
    theTranslationFile = null;
  }

  /**
   * Keeps the file only if it exists and is a regular file. A missing path, a directory or an
   * empty string leaves theTranslationFile null.
   */
  public void setTranslationFilename(String fn) {
    File f = new File(fn);
    theTranslationFile = null;
    if (!(!f.exists() || !f.isFile())) {
      theTranslationFile = f;
    }
  }
  public File getTranslationFile() {return theTranslationFile;}
  /**
   * Returns the literal "NULL" when no file is set, and that is the value applyMetrics sends to
   * the metrics process in that case.
   */
  public String getTranslationFilename() {if (theTranslationFile == null) return new String("NULL"); else return theTranslationFile.getAbsolutePath();}

  public void removeFile(File f) {
    super.removeFile(f);
  }

  /**
   * Valid only while the inherited files-changed flag is false.
   */
  public boolean isMetricFileValid() {
    if (this.getFilesChanged()) {
      return false;
    } else {
      return true;
    }

  }

  /**
   * Takes the text after the last separator and drops the last extension, unless the only dot is
   * the first character. For example, "/work/demo.prj" gives "demo", while ".cfg" stays ".cfg".
   */
  public String getNeatName() {
    String loc = this.getProjectFile().toString();
    loc = loc.substring(loc.lastIndexOf(File.separatorChar) + 1, loc.length());
    int dotIndex = loc.lastIndexOf(".");
    if (dotIndex > 0) {loc = loc.substring(0, dotIndex);}
    return loc;
  }

  /**
   * Returns the shared statement, and throws until openDatabase has created it.
   */
  public Statement getStatement() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement;
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  /**
   * Runs bin/metrics.exe, resolved against the working directory, and writes five lines to its
   * stdin: database name, BASEDIR, translation filename, first-time flag and END. Exceptions are
   * printed and not rethrown, so the result is false only when cancelApply has killed the process.
   */
  public boolean applyMetrics() throws IOException {
    lastApplySize = getContents().size();
    String[] params = new String[3];
    params[0] = "bin/metrics.exe";
    params[1] = "-logfile";
    params[2] = (new File(ApplicationInformation.getLogDir(), "metrics.log")).getAbsolutePath();
    BufferedReader in = null;

    try {
        proc = Runtime.getRuntime().exec(params);

        in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        OutputStream outStream = proc.getOutputStream();

        outStream.write((this.getDbName() + "\n").getBytes());
        outStream.flush();

        outStream.write(("BASEDIR\n").getBytes());
        outStream.flush();

        outStream.write((getTranslationFilename() + "\n").getBytes());
        outStream.flush();

        outStream.write((getFirstTime() + "\n").getBytes());
        outStream.flush();

        outStream.write(("END\n").getBytes());
        outStream.flush();

        // In interactive mode the process streams go to a progress observer, which is started only
        // when a progress handler has been set. In both modes the call then waits for the process
        // to exit.
        if (!KrakatauInformation.isBatchMode()) {
          AnalyserProgressSupplier aps = new AnalyserProgressSupplier(outStream, in);
          ProgressObserver po = new ProgressObserver(Project.progressHandler, aps, true, "", Project.cancelHandler);
          if (Project.progressHandlerSet) {po.start();}
        } else {
          // nothing answers the analyser here: read its output so that a full pipe cannot block it
          while (in.readLine() != null) {}
        }

        proc.waitFor();
    } catch (Exception e) {
        e.printStackTrace();
    }
    // Clears the flag so the next run starts fresh.
    if (theProcessKilled) {theProcessKilled = false; return false;}

    return true;
  }

  /**
   * Kills the metrics process. The flag is set after destroy, so the waiting applyMetrics returns
   * false once waitFor returns.
   */
  public void cancelApply() {
    try {
      proc.destroy();
    } catch (Exception e) {
      e.printStackTrace();;
    }
    theProcessKilled = true;
  }

  /**
   * Writes one line per content entry, then each subproject, disabled ones included, as a marker
   * block that recurses, so nesting in the file matches the tree. For example, a root holding a.c
   * and subproject S with b.c gives a.c, #BEGIN_SUB, S, #ENABLED, b.c, #END_SUB.
   */
  protected void writeProjectContents(KrakatauProject p, PrintWriter out) throws IOException {
    Vector v = p.getContents();
    for (int ii=0; ii<v.size();ii++) {
      out.println(v.elementAt(ii).toString());
    }
    Vector uu = p.getSubProjects();
    for (int ii=0; ii<uu.size();ii++) {
      KrakatauProject pp = (KrakatauProject) uu.elementAt(ii);
      out.println(BEGIN_SUB);
      out.println(pp.getProjectName());
      if (pp.isDisabled()) {
        out.println(DISABLED_SUB);
      } else {
        out.println(ENABLED_SUB);
      }
      writeProjectContents(pp, out);
      out.println(END_SUB);
    }
  }

  /**
   * The file holds the application code, then the translation file path or an empty line, then the
   * content tree. The changed flag is cleared only after the writer is closed, so an exception
   * while opening the file leaves it set.
   */
  public void writeToProjectFile() throws IOException {
    PrintWriter out = new PrintWriter(new FileOutputStream(getProjectFile()));
    out.println(ApplicationInformation.getApplicationCode());
    // Write the translation file
    if (theTranslationFile == null) {
      out.println("");
    } else {
      out.println(theTranslationFile.getAbsolutePath());
    }

    writeProjectContents(this, out);

    out.close();
    setHasChanged(false);
  }

  /**
   * The database is named by getDbName. createDB and openProject run on every call, but the
   * connection and statement are made only once.
   */
  public void openDatabase() {
    String contextName = getDbName();

    try {
      OurSQL.createDB(contextName); 
      OurSQL.openProject(contextName);
      if (theProjectStatement == null) {
        theProjectConnection = OurSQL.createConnection(contextName);
        theProjectStatement = theProjectConnection.createStatement();
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Inserts this subproject's row, then its source files in blocks of up to 100 rows, then
   * recurses into enabled subprojects only. A disabled subproject drops its whole subtree from the
   * database.
   */
  protected void writeProjectContents(KrakatauProject p, AutoNumber id, long parent, int level) throws SQLException {
    Vector v = p.getContents();
    // parID is the caller's id, which is 0 for the root.
    String query = "insert into subproject (subID,parID,subName,subLevel) values ("+id.id+","+parent+",'"+quoteSql(p.getProjectName())+"',"+level+")";
    theProjectStatement.executeUpdate(query);
    int i = 0;
    while (i < v.size()) {
      query = "insert into sourcefile (srfName,subID) values ";
      // block inserts, up to 100 source files per block
      int j = 0;
      // The inner loop adds up to 99 entries with trailing commas and stops one short of the
      // block's last file, so the line after it appends the final row without a comma. With 150
      // files, the first block takes files 0 to 98 plus 99, and the second takes 100 to 148 plus
      // 149. An empty list inserts no file rows.
      while (j < 99) {
        if ((i+j) >= v.size()-1) break;
        // codefn stores paths with forward slashes whatever the platform.
        query += "('" + quoteSql(codefn(v.elementAt(i + j).toString())) + "',"+id.id+"), ";
        j++;
      }
      query += "('" + quoteSql(codefn(v.elementAt(i + j).toString())) + "',"+id.id+")";
      theProjectStatement.executeUpdate(query);
      i += 100;
    }
    // Children take this node's id as their parent. The counter is bumped before each call, so ids
    // run depth first: root 1, first child 2, that child's child 3, second child 4.
    parent = id.id;
    Vector u = p.getSubProjects();
    for (int ii=0; ii<u.size();ii++) {
      KrakatauProject pp = (KrakatauProject) u.elementAt(ii);
      if (!pp.isDisabled()) {
        id.id += 1;
        writeProjectContents(pp, id, parent, level+1);
      }
    }
  }

  /**
   * Drops and recreates both tables on each call, records the project in the control database,
   * then writes the tree with ids starting at 1 under parent 0. Each step has its own try, so a
   * failing step is printed and the later steps still run.
   */
  public void writeToDatabase() {
      openDatabase();
      try {
        theProjectStatement.executeUpdate("drop table if exists sourcefile");
      } catch (SQLException e) {
        e.printStackTrace();
      }
      try {
        theProjectStatement.executeUpdate("drop table if exists subproject");
      } catch (SQLException e) {
        e.printStackTrace();
      }
      try {
        theProjectStatement.executeUpdate("create table if not exists sourcefile ( srfID int AUTO_INCREMENT not null, srfName varchar(255) binary not null, subID int not null, primary key (srfID), unique index(srfID))");
      } catch (SQLException e) {
        e.printStackTrace();
      }
      try {
        theProjectStatement.executeUpdate("create table if not exists subproject ( subID int not null, parID int not null, subName varchar(255) binary not null, subLevel int not null, symID int not null, primary key (subID), unique index(subID))");
      } catch (SQLException e) {
        e.printStackTrace();
      }
      try {
        // Adds the filename index to the sourcefile table just created.
        theProjectStatement.executeUpdate("Alter Table sourcefile Add Index Filename (srfName)");
      } catch (SQLException e) {
        e.printStackTrace();
      }
      try {
        // Path columns first go through getSafeFilename so backslashes survive inside the SQL
        // literal, then through quoteSql to handle single quotes.
        OurSQL.queryControl("replace into project values ('"+getDbName()+"','"+quoteSql(getSafeFilename(getProjectFile().toString()))+"','"+quoteSql(getSafeFilename(getProjectFile().toString()))+"','"+quoteSql(getNeatName())+"')");
      } catch (SQLException e) {
        e.printStackTrace();
      }
      try {
        writeProjectContents(this, new AutoNumber(1), 0, 1);
      } catch (SQLException e) {
        e.printStackTrace();
      }
  }

  /**
   * Reads lines until end of input or END_SUB. On BEGIN_SUB it reads the name and flag lines,
   * fills a new child from the lines that follow by recursion and adds it, so each nested call
   * consumes its own END_SUB. Blank lines are skipped, and any other line becomes a file.
   */
  protected void readProjectContents(KrakatauProject p, BufferedReader in) throws IOException {
    String s = in.readLine();
    while (s != null) {
      if (s.trim().equals(END_SUB)) break;
      if (s.trim().equals(BEGIN_SUB)) {
        String n = in.readLine();
        KrakatauProject t = (KrakatauProject) p.createProject();
        t.setProjectName(n);
        String enabled = in.readLine();
        if (enabled.trim().equals(DISABLED_SUB)) {
          t.setDisabled(true);
        } else {
          t.setDisabled(false);
        }
        readProjectContents(t, in);
        p.addProject(t);
      } else {
        if (s.length() > 0) p.addFile(s);
      }
      s = in.readLine();
    }
  }

  /**
   * The first line names the creator. Only when its last three characters equal the last three of
   * the version is line two taken as the translation filename; otherwise line two is read as
   * project content.
   */
  public void readFromProjectFile() throws IOException {
    BufferedReader in = new BufferedReader(new FileReader(getProjectFile()));
    Vector v = new Vector();

    String line = in.readLine();
    System.err.println("Project created by " + line);
    if (line.substring(line.length() - 3).compareTo(ApplicationInformation.getVersion().substring(ApplicationInformation.getVersion().length() - 3)) == 0) {
      System.out.println("Matching version, reading translation file");
      // Read in the translation file
      line = in.readLine();
      setTranslationFilename(line);
      System.err.println("Translation file " + line);
    }
    readProjectContents(this, in);

    in.close();

    setHasChanged(false);
  }

  public void addFile(String name) {
    this.addFile(new ParsableFile(name));
  }

  public void removeFile(String name) {
    this.removeFile(new ParsableFile(name));
  }

  /**
   * Factory used by readProjectContents, so children read from a file are KrakatauProject
   * instances.
   */
  public Project createProject() {
    return new KrakatauProject();
  }

  /**
   * Get the filename for a file after it has been preprocessed by Krakatau.
   */
  public static String getMappedFilename(File f) {
    // The hash can be negative, in which case the name starts with "#-".
    return "#"+f.getAbsolutePath().hashCode();
  }

  /**
   * Get the name of a file after Krakatau preprocessing: the last
   * extension is replaced by `.int'.
   */
  public static String getPreprocessFile(File f) {
    // The name must contain a dot, or substring(0, -1) throws. For example, "main.c" gives
    // "main.int" and "a.b.c" gives "a.b.int".
    String n = f.getName();
    n = n.substring(0, n.lastIndexOf("."));
    n += ".int";
    return n;
  }

  /**
   * Builds the name from the lower-cased project path: it drops the listed punctuation and spaces,
   * turns each slash or backslash into an underscore, and prefixes "z". For a path without the
   * project extension, "/home/ab/p-1" gives "z_home_ab_p1".
   */
  public String getDbName() {
    String contextName = "z";

    String fn = this.getProjectFile().toString();
    fn = fn.toLowerCase();
    String skippedChars = "!\"\u00a3$%^&*()_+-={}[]:@~;'#<>?,.| ";
    String separators = "/\\";
    // When the path contains the project extension anywhere, its last three characters are cut.
    if (fn.toLowerCase().indexOf(ApplicationInformation.PROJECT_EXTENSION) != -1) {
        fn = fn.substring(0, fn.length()-3);
    }
    char[] chars = fn.toCharArray();
    for (int i=0;i<chars.length;i++) {
      if(skippedChars.indexOf(chars[i])<0) {
        if(separators.indexOf(chars[i])<0) {
          contextName+=chars[i];
        } else {
          contextName+="_";
        }
      }
    }

    // keep long names short: hash of the project file plus the last 30 characters
    if (contextName.length() > 62) {
      String lStr = "z_" + Math.abs(this.getProjectFile().toString().hashCode()) + "_";
      contextName = lStr + contextName.substring(contextName.length()-30,contextName.length());
    }
    return contextName;
  }

  /**
   * Doubles each backslash, so "C:\a" becomes "C:\\a".
   */
  public String getSafeFilename(String unsafe) {
    String safe = "";
    char c;
    char[] chars = unsafe.toCharArray();
    for (int i=0;i<chars.length;i++) {
      c = chars[i];
      if (c == '\\') {
        safe += "\\\\";
      } else {
        safe += c;
      }
    }
    return safe;
  }

  // double single quotes so a value can sit inside a quoted SQL literal
  private static String quoteSql(String s) {
    // A null input is returned unchanged.
    if (s == null) return s;
    return s.replace("'", "''");
  }

  /**
   * Each Statement method from here on forwards to theProjectStatement, or throws SQLException if
   * openDatabase has not yet run.
   */
  public void addBatch(String sql) throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.addBatch(sql);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void cancel() throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.cancel();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void clearBatch() throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.clearBatch();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void clearWarnings() throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.clearWarnings();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void close() throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.close();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public boolean execute(String sql) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.execute(sql);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int[] executeBatch() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.executeBatch();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.executeQuery(sql);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int executeUpdate(String sql) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.executeUpdate(sql);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }
  public Connection getConnection() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getConnection();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int getFetchDirection() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getFetchDirection();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int getFetchSize() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getFetchSize();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int getMaxFieldSize() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getMaxFieldSize();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int getMaxRows() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getMaxRows();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public boolean getMoreResults() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getMoreResults();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int getQueryTimeout() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getQueryTimeout();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public ResultSet getResultSet() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getResultSet();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int getResultSetConcurrency() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getResultSetConcurrency();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int getResultSetType() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getResultSetType();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int getUpdateCount() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getUpdateCount();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public SQLWarning getWarnings() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getWarnings();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void setCursorName(String name) throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.setCursorName(name);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.setEscapeProcessing(enable);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void setFetchDirection(int direction) throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.setFetchDirection(direction);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void setFetchSize(int rows) throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.setFetchSize(rows);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void setMaxFieldSize(int max) throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.setMaxFieldSize(max);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void setMaxRows(int max) throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.setMaxRows(max);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.setQueryTimeout(seconds);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  /**
   * Converts platform separators to '/', the form stored in sourcefile. decodefn does the reverse.
   */
  public static String codefn(String s) {
    if (File.separatorChar != '/') {
      return s.replace(File.separatorChar, '/');
    } else {
      return s;
    }
  }

  public static String decodefn(String s) {
    if (File.separatorChar != '/') {
      return s.replace('/', File.separatorChar);
    } else {
      return s;
    }
  }
  /**
   * Returns super.clone(). On any exception it prints the exception and returns null.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.execute(sql, autoGeneratedKeys);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.execute(sql, columnIndexes);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.execute(sql, columnNames);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.executeUpdate(sql, autoGeneratedKeys);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.executeUpdate(sql, columnIndexes);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.executeUpdate(sql, columnNames);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public ResultSet getGeneratedKeys() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getGeneratedKeys();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public boolean getMoreResults(int current) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getMoreResults(current);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public int getResultSetHoldability() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.getResultSetHoldability();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public boolean isClosed() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.isClosed();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void setPoolable(boolean poolable) throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.setPoolable(poolable);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public boolean isPoolable() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.isPoolable();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public void closeOnCompletion() throws SQLException {
    if (this.theProjectStatement != null) {
      this.theProjectStatement.closeOnCompletion();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public boolean isCloseOnCompletion() throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.isCloseOnCompletion();
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  /**
   * unwrap and isWrapperFor query the wrapped driver statement, not this object.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.unwrap(iface);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    if (this.theProjectStatement != null) {
      return this.theProjectStatement.isWrapperFor(iface);
    } else {
      throw new SQLException("Statement not initialised.");
    }
  }

}
