/*
 * Writes a metric report as UTF-8 HTML pages in a given directory, one metric type and status per
 * writer. writeMetrics drives the work: it writes a single project-level page from the root
 * symbol's metrics, a single no-data page, or one file per model page. Each file is opened by
 * createNewFile, which writes the style block and a header of links to the other reports; then
 * come a navigation bar, a table with one row per symbol, and a footer written by closeFile. All
 * print helpers write to the shared output file, so createNewFile must run before any of them. The
 * state arrays chosen in the constructor fix the metric columns, and the table heading and every
 * row emit them in the same order.
 */
package com.cymeren.apps.pm.metrics.report;

import com.cymeren.apps.krakatau.metrics.abstraction.MetricDetails;
import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;
import com.cymeren.apps.krakatau.metrics.report.MetricReportModel;
import com.cymeren.apps.pm.metrics.abstraction.PMSymbol;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class PMHTMLWriter {

  /**
   * Indexed by theIndexType, so the mapped index from MetricInformation must lie between 0 and 5;
   * any other index throws as soon as a cell is coloured.
   */
  String[] colorMap = {
      "ffdddd",
      "ccddff",
      "bbbbff",
      "ffeedd",
      "ffeedd",
      "ffeedd"
  };                                        //!- colors for the various metric types
  public static final int MAX_NO_OF_ROWS        = 25;

  private static final String COL_TABLE_HEADER  = "eeeeff";
  private static final String COL_TABLE_FOOTER  = "0077cc";
  private static final String COL_CELL_NAME     = "ddffdd";
  private static final String COL_CELL_OK       = "99FFAA";
  private static final String COL_CELL_VIOL_UPPER = "FF99AA";
  private static final String COL_CELL_VIOL_LOWER = "99AAFF";
  private static final String COL_MSG_NODATA    = "5555EE";
  private static final int CELL_WIDTH_METRIC    = 75;
  private static final int CELL_WIDTH_NAME      = 140;
  private static final String JUSTIFICATION_RIGHT = "RIGHT";

  private MetricReportModel theReportModel;
  private RandomAccessFile output;          //!- the output file descriptor
  private String directory;                 //!- the output directory
  private String theTitle;                  //!- the title to be used for each page
  private int theType;                      //!- the metric type
  private int theStatus;                    //!- the metric status
  private int theIndexType;                 //!- the metric type as a color index
  /**
   * Counts symbol rows written to the current table; reset to zero when a new file is created and
   * when a metric table ends.
   */
  private int rows;                         //!- the number of rows on the current page
  private boolean creatingMetricTable;
  private State[] theStates;
  /**
   * Empty unless the status is 0, which removes the Changes columns and their heading.
   */
  private State[] theDeltaStates;
  private NumberFormat theFormat;
  private boolean theViolationsOnly;
  /**
   * Number of files created so far; createNewFile increments it before the page body is written,
   * so while a page is being filled it equals that page's block index plus one.
   */
  private int theNoPages;

  public PMHTMLWriter(String aDirectory,
                    MetricReportModel aModel,
                    int aType,
                    boolean aViolationsFlag,
                    int aStatus) throws IOException {
    directory = aDirectory;
    theReportModel = aModel;
    theType = aType;
    theViolationsOnly = aViolationsFlag;
    theStatus = aStatus;
    theIndexType = MetricInformation.getMappedIndex(theType);
    // Status 0 shows two column groups: states from getStates with final argument 1 become the
    // Changes columns and those with 0 the Differences columns; any other status has only the
    // latter.
    if (theStatus == 0) {
      theStates = MetricInformation.getStates(theType, 10, 0);
      theDeltaStates = MetricInformation.getStates(theType, 10, 1);
    }
    else {
      theStates = MetricInformation.getStates(theType, 10, 0);
      theDeltaStates = new State[0];
    }
    // Values print with at most two decimal places and no forced trailing zeros, so 3.0 prints as
    // 3 and 1.256 as 1.26, using the default locale's symbols.
    theFormat = NumberFormat.getInstance();
    theFormat.setMaximumFractionDigits(2);
    theFormat.setMinimumFractionDigits(0);
    theTitle = MetricInformation.METRIC_TYPE_NAMES[theType];
  }

  //
  // --------- Standard File Management Routines ---------------
  //

  protected void createNewFile() throws IOException {
    // The name uses the page count before it is incremented, so the first file is block 0 and ends
    // in _1.html for types other than 1.
    File file = new File(directory,generateFilename(theNoPages));
    System.err.println("PM_HTML_File: " + file.toString());
    // RandomAccessFile in rw mode does not truncate an existing file, so deleting it first stops
    // bytes from an older, longer report remaining after the new content.
    file.delete();
    rows = 0;
    theNoPages++;
    output = new RandomAccessFile(file,"rw");
    // start must come before printHeader so the header table lands inside the BODY element.
    start();
    printHeader();
  }

  protected void closeFile() throws IOException {
    // With no page opened, output is still null; the footer and closing tags are written only for
    // a page that was opened.
    if (theNoPages > 0) {
      printFooter();
      end();
      output.close();
    }
  }

  protected void print(String aString) throws IOException {
    // Strings are encoded as UTF-8 to match the charset declared in the META tag written by start.
    output.write(aString.getBytes("UTF-8"));
  }

  protected void println(String aString) throws IOException {
    output.write(aString.getBytes("UTF-8"));
    // A single LF byte ends each line, whatever the platform's line separator is.
    output.writeByte(0xA);
  }

  protected void start() throws IOException {
    println("<HTML><META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\"><TITLE>" + theTitle +"</TITLE>");
    println("<STYLE TYPE=\"Text/css\">");
    println("<!--");
    println("body, p, table, td { COLOR: #333333;");
    println("  FONT-FAMILY: \"Arial,Helvetica\"; FONT-SIZE: 8pt;");
    println("  TEXT-DECORATION: none ; }");
    println("A { COLOR: #0033DD; TEXT-DECORATION: none ; bgcolor: black ; }");
    println("A:visited { COLOR: #0033DD; }");
    println("A:hover { COLOR: #1199FF; }");
    println("A:active { COLOR: #0033DD; }");
    println("A:link { COLOR: #0033DD; }");
    println("A.nav { FONT-FAMILY: \"Arial, Helvetica, sans-serif\"; FONT-SIZE: 8pt; COLOR: #FFFFFF; TEXT-DECORATION: none ; bgcolor: black ; } A.nav:visited { COLOR: #FFFFFF; } A.nav:hover { COLOR: F5C135; } A.nav:active { COLOR: #FFFFFF; } A.nav:link { COLOR: #FFFFFF; }");
    println("//--></STYLE>");
    println("<BODY BGCOLOR=#ffffff>");
  }

  protected void end() throws IOException {
    println("</BODY></HTML>");
  }

//
// --------- Formatting Routines ---------------
//

  protected void startTable(String aWidth) throws IOException {
    // The black outer table shows through the inner table's one-pixel cell spacing as grid lines;
    // each call must be paired with endTable to close both tables.
    println("<TABLE BGCOLOR=#000000 WIDTH=\"" + aWidth + "\"><TR><TD><TABLE CELLSPACING=1 CELLPADDING=4 BORDER=0 WIDTH=\"100%\">");
  }

  protected void startTable() throws IOException {
    startTable("100%");
  }

  protected void endTable() throws IOException {
    println("</TABLE></TD></TR></TABLE><br>");
  }

  protected void startCentredTable(String aWidth) throws IOException {
    // Must be paired with endCentredTable, which closes the extra wrapping table as well.
    println("<table><tr><td><center><TABLE BGCOLOR=#000000 WIDTH=\"" + aWidth + "\"><TR><TD><TABLE CELLSPACING=1 CELLPADDING=4 BORDER=0 WIDTH=\"100%\">");
  }

  protected void endCentredTable() throws IOException {
    println("</TABLE></TD></TR></TABLE></center></td></tr></table><br>");
  }

  protected void startTableRow() throws IOException {
    println("<TR valign=top>");
  }

  protected void endTableRow() throws IOException {
    println("</TR>");
  }

  protected void startTableCell() throws IOException {
    print("<td>");
  }

  protected void startTableCell(String aColor) throws IOException {
    print("<TD BGCOLOR=#" + aColor + ">");
  }

  protected void startTableCell(String aColor, String aWidth) throws IOException {
    print("<TD BGCOLOR=#" + aColor + " WIDTH=\"" + aWidth +"\">");
  }

  protected void startTableCell(String aColor, String aWidth, String aJustify) throws IOException {
    print("<TD BGCOLOR=#" + aColor + " WIDTH=\"" + aWidth +"\" ALIGN=\"" + aJustify + "\">");
  }

  protected void startTableCell(String aColor, String aWidth, int aRowSpan) throws IOException {
    print("<TD BGCOLOR=#" + aColor + " WIDTH=\"" + aWidth +"\" ROWSPAN=" + aRowSpan + ">");
  }

  protected void startMetricCell(String aColor) throws IOException {
    print("<TD BGCOLOR=#" + aColor + " ALIGN=\"" + JUSTIFICATION_RIGHT + "\">");
  }

  protected void emptyTableCell(String aColor) throws IOException {
    // The non-breaking space keeps the cell from collapsing when there is no value to show.
    print("\n<td BGCOLOR=#" + aColor + ">&nbsp;</td>\n");
  }

  protected void endTableCell() throws IOException {
    println("</td>");
  }

  protected void titleCell(String aColor, int aCols, String aTitle) throws IOException {
    // The colspan lets one title stretch over a whole group of metric columns.
    print("<td bgcolor=\"#" + aColor + "\"" + " colspan=" + aCols + " align=center><b>" + aTitle + "</b></td>\n");
  }

  protected void separatorCell() throws IOException {
    // No separator is drawn between the column groups
  }

  //
  // --------- Logical Layout Routines ---------------
  //

  protected void printHeader() throws IOException {
    startTable();
    startTableRow();
    for (int i = 0; i < MetricInformation.getNoOfMetricTypes(); i++) {
      // Skip metric types 5, 6 and 7
      int mappedType = MetricInformation.getMappedType(i);
      if ((mappedType != 5) &&
          (mappedType != 6) &&
          (mappedType != 7)) {
        // Width divides 100 by the total number of metric types, skipped ones included, using
        // integer division; with 8 types each cell gets 12%.
        startTableCell(COL_TABLE_HEADER, (100/MetricInformation.getNoOfMetricTypes()) + "%");
        // Type 1 gets a single bold link to its one page; every other type shows its name above
        // links to its four status pages, separated by bars.
        if (mappedType != 1) {
          print("<table border=0 cellspacing=0 cellpadding=0><tr><td colspan=4>");
          print("<b>" + MetricInformation.METRIC_TYPE_NAMES[mappedType] + "</b>");
          print("</td></tr><tr>");
          for (int j = 0; j <= 3; j++) {
            startTableCell();
            // Block 0 is each report's first page, so header links always point to page one.
            startLink(generateFilename(mappedType,j,0));
            print(MetricInformation.STATUS_NAME[j]);
            endLink();
            if (j < 3) {
              print("&nbsp;|&nbsp;");
            }
          }
          print("</tr></table>");
        }
        else {
          startLink(generateFilename(mappedType,0,0));
          print("<b>" + MetricInformation.METRIC_TYPE_NAMES[mappedType] + "</b>");
          endLink();
        }
        endTableCell();
      }
    }
    endTableRow();
    endTable();
  }

  protected void printFooter() throws IOException {
    // The date uses the default locale's date style.
    DateFormat dateFormatter = DateFormat.getDateInstance();
    print("<table cellspacing=0 cellpadding=4 bgcolor=\"0077cc\" width=\"100%\"><tr><td align=right width=\"100%\"><font color=\"ffffff\">Report produced by <b>Krakatau Program Manager</b> on ");
    print(dateFormatter.format(Calendar.getInstance().getTime()));
    print("<br>");
    print("<a class=\"nav\" href=\"http://www.vendor.example/\">www.vendor.example</a></td><td><img src=\"pslogo.gif\" valign=center></td></tr></table>");
  }

  protected void printNavBar() throws IOException {
    startTable();
    startTableRow();
    startTableCell(colorMap[theIndexType], "15%");
    if (theReportModel.hasPrevPage()) {
      // createNewFile has already incremented theNoPages, so the current block is theNoPages - 1,
      // the previous is theNoPages - 2 and the next is theNoPages. On the second page theNoPages
      // is 2, giving links to blocks 0 and 2, whose files end in _1.html and _3.html.
      startLink(generateFilename(theNoPages - 2));
    }
    // The label is always printed; it is wrapped in a link only when the model reports a
    // neighbouring page.
    print("<center>&lt;&nbsp;Previous&nbsp;Page</center>");
    if (theReportModel.hasPrevPage()) {
      endLink();
    }
    endTableCell();
    startTableCell(colorMap[theIndexType], "*");
    print("<center><b>" + theTitle + "&nbsp;-&nbsp;" + theReportModel.getLocationInfo() + "</b></center>");
    endTableCell();
    startTableCell(colorMap[theIndexType], "15%");
    if (theReportModel.hasNextPage()) {
      startLink(generateFilename(theNoPages));
    }
    print("<center>Next&nbsp;Page&nbsp;&gt;</center>");
    if (theReportModel.hasNextPage()) {
      endLink();
    }
    endTableCell();
    endTableRow();
    endTable();
  }

  protected void printImage(String anImage, int aWidth, int aHeight, String anAlignment) throws IOException {
    println("<img src=" + "\"" + anImage + ".gif\"" + " width=" + aWidth + " height=" + aHeight + " " + anAlignment + ">");
  }

  protected void startLink(String aHREF) throws IOException {
    print("<a href=" + "\"" +  aHREF + "\">");
  }

  protected void endLink() throws IOException {
    print("</a>");
  }

  protected void startMetricTable() throws IOException {
    creatingMetricTable = true;
    // Width in pixels gives one name column plus one metric column per entry of theStates, plus
    // one more; with 4 states that is (4 + 1) * 75 + 140 = 515. The Changes columns are not
    // counted.
    startTable("" + (((theStates.length + 1) * CELL_WIDTH_METRIC) + CELL_WIDTH_NAME));
    // Only status 0 gets the extra heading row, with the Changes and Differences titles spanning
    // their column groups.
    if (theStatus == 0) {
      startTableRow();
      startTableCell(colorMap[theIndexType], "" + CELL_WIDTH_NAME);
      print("&nbsp;");
      endTableCell();
      if (theDeltaStates.length > 0) {
        titleCell(colorMap[theIndexType], theDeltaStates.length, "Changes");
        if (theStates.length > 0) {
          separatorCell();
        }
      }
      if (theStates.length > 0) {
        titleCell(colorMap[theIndexType], theStates.length, "Differences");
      }
      endTableRow();
    }
    startTableRow();
    startTableCell(colorMap[theIndexType], "" + CELL_WIDTH_NAME);
    print("<b>Name</b>");
    endTableCell();
    // Changes codes come before Differences codes; writeMetrics(Symbol) emits its cells in the
    // same order so that values line up with the headings.
    if (theStatus == 0) {
      for (int i=0; i< theDeltaStates.length; i++) {
        startTableCell(colorMap[theIndexType], "" + CELL_WIDTH_METRIC, JUSTIFICATION_RIGHT);
        print(MetricInformation.getCodeFromID(theDeltaStates[i].getID()));
        endTableCell();
      }
      if ((theDeltaStates.length > 0) && (theStates.length > 0)) {
        separatorCell();
      }
    }
    for (int i=0; i< theStates.length; i++) {
      startTableCell(colorMap[theIndexType], "" + CELL_WIDTH_METRIC, JUSTIFICATION_RIGHT);
      print(MetricInformation.getCodeFromID(theStates[i].getID()));
      endTableCell();
    }
    endTableRow();
  }

  protected void endMetricTable() throws IOException {
    creatingMetricTable = false;
    rows = 0;
    endTable();
  }

  //
  // -------- Metric Writing Methods ----------
  //

  public void writeMetrics() throws IOException, SQLException {
    // A null model selects the project-level page built from the root symbol instead of per-symbol
    // pages.
    if (theReportModel == null) {
      writeProjectMetrics();
    }
    else if (theReportModel.getNoPages() == 0) {
      // With no pages, one file is still written, holding the header, a no-data message and the
      // footer.
      createNewFile();
      noBody();
      printFooter();
      end();
      output.close();
    }
    else {
      // Each pass writes one file for the model's current page and then advances the model, so the
      // next pass reads the following page's elements.
      for (int j=0; j <theReportModel.getNoPages(); j++) {
        createNewFile();
        printNavBar();
        startMetricTable();
        for (int i=0; i<theReportModel.getSize(); i++) {
          writeMetrics(theReportModel.getElementAt(i));
        }
        endMetricTable();
        // closeFile writes the footer and closing tags before releasing the file.
        closeFile();
        if (theReportModel.hasNextPage()) {
          theReportModel.moveNextPage();
        }
      }
    }
  }

  public void writeMetrics(Symbol aSym) throws IOException, SQLException {
    startTableRow();
    startTableCell(colorMap[theIndexType]);
    print(aSym.getName());
    endTableCell();
    // Metrics are loaded for this symbol's ID and status, then written as Changes cells first and
    // Differences cells second, matching startMetricTable.
    Metrics metrics = new Metrics(aSym.getID(),aSym.getStatus(),99);
    if (theStatus == 0) {
      writeMetrics(theDeltaStates,metrics);
      if (theDeltaStates.length > 0) {
        separatorCell();
      }
    }
    writeMetrics(theStates,metrics);
    endTableRow();
    rows++;

  }

  protected void writeMetrics(State[] aStates, Metrics aMetrics) throws IOException, SQLException {
    for (int i=0; i<aStates.length; i++) {
      String color = COL_CELL_OK;
      // A null result means this metric has no value for the symbol; it is shown as an empty cell
      // in the OK colour.
      MetricDetails details = aMetrics.getMetricDetails(aStates[i].getID());
      if (details == null) { // Metric is N/A
        emptyTableCell(color);
      }
      else {
        // A checkBounds result of 1 or -1 colours the cell as an upper or lower violation; any
        // other result keeps the OK colour.
        int bounds = aStates[i].checkBounds(details.value);
        if (bounds == 1) {
          color = COL_CELL_VIOL_UPPER;
        }
        else if (bounds == -1) {
          color = COL_CELL_VIOL_LOWER;
        }
        startMetricCell(color);
        // For status 0 and any category other than 1, a bold sign is printed before the magnitude.
        // The sign is stripped from the formatted text. If what remains reads 0, details.value is
        // overwritten with 0.0, so a tiny value that rounds to zero prints as a blank cell instead
        // of a signed zero. For example, -1.256 formats as -1.26, is stripped to 1.26 and prints
        // as a bold minus followed by 1.26.
        if (theStatus == 0 && aStates[i].getMetCat() != 1) {
          String theValue = theFormat.format(details.value);
          if (theValue.substring(0,1).equals("-"))
            theValue = theValue.substring(1,theValue.length());
          if (theValue.trim().equals("0"))
            details.value = 0.0;
          if (details.value < 0) {
            print("<b>-</b>&nbsp;" + theValue);
          }
          else if (details.value > 0) {
            print("<b>+</b>&nbsp;" + theValue);
          }
          else {
            print("&nbsp;");
          }
        }
        else {
          // Plain formatting keeps any minus sign inside the number itself.
          print(theFormat.format(details.value));
        }
        endTableCell();
      }
    }
  }

  protected void noBody() throws IOException {
    print("<h4><font color=" + "#" + COL_MSG_NODATA + ">");
    // The message depends on whether only violations were requested.
    if (theViolationsOnly) {
      print("No Violations");
    }
    else {
      print("No Symbols or Chosen Metrics");
    }
    print("</font></h4>");
  }

  // -------- Project Metric Write Methods ---------

  public void writeProjectMetrics() throws IOException, SQLException {
   // Writes one file with up to two centred tables, Changes then Differences, built from a
   // PMSymbol's metrics; a table is skipped when its state array is empty.
   createNewFile();
   int total = 0;
   Symbol rootSym = new PMSymbol(1L,false);
   Metrics rootMetrics = new Metrics(rootSym.getID(),rootSym.getStatus(),99);
   if (rootMetrics == null) {
     System.err.println("Null root metrics");
   }
    if (theDeltaStates.length > 0) {
      total += writeProjectMetrics(theDeltaStates,rootMetrics,"Changes");
    }
    if (theStates.length > 0) {
      total += writeProjectMetrics(theStates,rootMetrics,"Differences");
    }
    printFooter();
    end();
    output.close();
  }

  /**
   * Returns the number of rows written to this table. When only violations are wanted, states
   * whose bounds result is neither 1 nor -1 are skipped; a missing value counts as 0, so metrics
   * without a value are dropped in that mode.
   */
  protected int writeProjectMetrics(State[] aStates, Metrics aMetrics, String aTitle) throws IOException, SQLException {
    int rows = 0;
    println("<h3>" + aTitle + "</h3>");
    startCentredTable("400");
      for (int i=0; i<aStates.length; i++) {
        String color = COL_CELL_OK;
        MetricDetails details = aMetrics.getMetricDetails(aStates[i].getID());
        int bounds = (details == null) ? 0 : aStates[i].checkBounds(details.value);
        if (bounds == 1) {
          color = COL_CELL_VIOL_UPPER;
        }
        else if (bounds == -1) {
          color = COL_CELL_VIOL_LOWER;
        }
        else if (theViolationsOnly) {
          continue;
        }
        rows++;
        startTableRow();
        startTableCell(colorMap[theIndexType],"30%");
        print(MetricInformation.getCodeFromID(aStates[i].getID()));
        endTableCell();
        if (details == null) { // Metric is N/A
          emptyTableCell(color);
          endTableRow();
          this.rows++;
          continue;
        }
        startTableCell(color,"30%",JUSTIFICATION_RIGHT);
        // The same sign handling as in writeMetrics is used here, except that only category 1
        // decides whether the plain value is shown, since this page does not check the status.
        String theValue = theFormat.format(details.value);
        if (theValue.substring(0,1).equals("-"))
          theValue = theValue.substring(1,theValue.length());
        if (theValue.trim().equals("0"))
          details.value = 0.0;
        if (aStates[i].getMetCat() == 1) {
          print(theFormat.format(details.value));
        }
        else {
          if (details.value < 0) {
            print("<b>-</b>&nbsp;" + theValue);
          }
          else if (details.value > 0) {
            print("<b>+</b>&nbsp;" + theValue);
          }
          else {
            print("&nbsp;");
          }
        }
        endTableCell();
        endTableRow();
        this.rows++;
      }
      endCentredTable();
    return rows;
  }

  /**
   * Generates the HTML file name for a report page.
   *
   * @param aType is the metric type
   * @param aStatus is the metric status
   * @param aBlock is the block number.
   */

  protected String generateFilename(int aType, int aStatus, int aBlock) {
    // Type 1 has a single page named after the type alone, whatever the status and block; other
    // types add the status mnemonic and a 1-based block number, so block 0 ends in _1.html.
    if (aType == 1) {
      return MetricInformation.METRIC_TYPE_NAMES[aType] + ".html";
    }
    return MetricInformation.METRIC_TYPE_NAMES[aType] + "_" + MetricInformation.STATUS_MNEMONIC[aStatus] + "_" + (aBlock + 1)  + ".html";
  }

  /**
   * Generates the HTML file name for a report page of the current type and status.
   *
   * @param aBlock is the block number.
   */

  protected String generateFilename(int aBlock) {
    // Uses this writer's own type and status, so the navigation links stay within the same report.
    return generateFilename(theType,theStatus,aBlock);
  }

}
