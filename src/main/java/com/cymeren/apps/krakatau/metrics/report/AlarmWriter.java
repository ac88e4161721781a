/*
 * Builds one HTML alarm report for the project. write() opens the output file and emits a style
 * header. It then writes a summary table of selected metric values for symbol 1, followed by one
 * table per metric type. Each of those tables shows, for every chosen metric, how many stored
 * values fall outside its active bounds. All the small print and start/end helpers write to the
 * shared output writer, so they work only while write() has it open. Each start call must be
 * matched by its end call to keep the nested HTML tables balanced. theStates is reassigned for
 * each metric type during write() and is also read by startMetricTable.
 */
package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricDetails;
import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

/**
  Write an HTML report detailing the flagged metrics (ones with alarms) for this project.
  */

public class AlarmWriter {

    /**
     * Background colours, indexed by the metric-type loop counter in write() and by theIndexType
     * in startMetricTable. An index of six or more throws ArrayIndexOutOfBoundsException, so the
     * number of metric types must not exceed the array length.
     */
    String[] colorMap = { "ffdddd", "ccddff", "bbbbff", "ffeedd", "ddddff", "eeffdd" };
    public static final int MAX_NO_OF_ROWS       = 25;

    private static final String COL_TABLE_HEADER = "eeeeff";
    private static final String COL_TABLE_FOOTER = "eeeeff";
    private static final String COL_CELL_NAME    = "ddffdd";
    private static final String COL_CELL_OK      = "CCFFCC";
    private static final String COL_CELL_ALARM   = "FF9999";

    private static final int CELL_WIDTH_METRIC = 75;
    private static final int CELL_WIDTH_NAME   = 140;

    private static final String JUSTIFICATION_RIGHT = "RIGHT";

    private PrintWriter output;
    private String theFilename;
    private String theTitle;
    private int theIndexType;
    private int rows;
    private boolean creatingMetricTable;
    private State[] theStates;
    private NumberFormat theFormat;
    private boolean theViolationsOnly;
    private State[] theSummaryStates;
    private int theNoPages;

    /**
     * Only stores the file name; the file is not opened until write(). The five summary states are
     * looked up once, in the order their rows are printed. The formatter prints whole numbers
     * only, rounding half to even, so 12.6 prints as 13.
     */
    public AlarmWriter(String aFilename) throws IOException {
	super();
	theFilename = aFilename;
	theFormat   = NumberFormat.getInstance();
	theFormat.setMaximumFractionDigits(0);
	theFormat.setMinimumFractionDigits(0);
	theTitle = "Alarm Report";
	theSummaryStates = new State[5];
	int ct = 0;
	theSummaryStates[ct++] = MetricInformation.getState(1002L);
	theSummaryStates[ct++] = MetricInformation.getState(1001L);
	theSummaryStates[ct++] = MetricInformation.getState(1038L);
	theSummaryStates[ct++] = MetricInformation.getState(1039L);
	theSummaryStates[ct++] = MetricInformation.getState(1040L);
    }
    /**
     * Writes without a line break to the writer created in write(). Before that, output is null
     * and any call throws NullPointerException.
     */
    protected void print(String aString) throws IOException {
	output.print(aString);
    }
    protected void println(String aString) throws IOException {
	output.println(aString);
    }
    /**
     * Emits the HTML head and inline stylesheet and opens the body. end() closes the body and must
     * be the last thing written before the writer is closed.
     */
    protected void start() throws IOException {
	println("<HTML><TITLE>" + theTitle + "</TITLE>");
	println("<STYLE TYPE=\"Text/css\">");
	println("<!--");
	println("body, p, table, td {");
	println("  COLOR: #333333;");
	println("  FONT-FAMILY: \"Arial,Helvetica\";");
	println("  FONT-SIZE: 8pt;");
	println("  TEXT-DECORATION: none ;");
	println("}");
	println("A {");
	println("  COLOR: #0033DD;");
	println("  TEXT-DECORATION: none");
	println("  bgcolor: black ;");
	println("}");
	println("A:visited {");
	println("  COLOR: #0033DD;");
	println("  TEXT-DECORATION: none");
	println("}");
	println("A:hover {");
	println("  COLOR: #1199FF;");
	println("  TEXT-DECORATION: none");
	println("}");
	println("A:active {");
	println("  COLOR: #0033DD;");
	println("  TEXT-DECORATION: none");
	println("}");
	println("A:link {");
	println("  COLOR: #0033DD;");
	println("  TEXT-DECORATION: none");
	println("}");
	println("//--></STYLE>");
	println("<BODY BGCOLOR=#ffffff>");
    }
    protected void end() throws IOException {
	println("</BODY></HTML>");
    }
    /**
     * Each table is a black one-cell outer table wrapping an inner table with a cell spacing of 1.
     * The black shows through the gaps as grid lines, and endTable closes both levels.
     */
    protected void startTable() throws IOException {
	println("<TABLE BGCOLOR=#000000 WIDTH=\"100%\"><TR><TD><TABLE CELLSPACING=1 "
		+ "CELLPADDING=4 BORDER=0 WIDTH=\"100%\">");
    }
    protected void startTable(String aWidth) throws IOException {
	println("<TABLE BGCOLOR=#000000 WIDTH=\"" + aWidth
		+ "\"><TR><TD><TABLE CELLSPACING=1 "
		+ "CELLPADDING=4 BORDER=0 WIDTH=\"100%\">");
    }
    protected void endTable() throws IOException {
	println("</TABLE></TD></TR></TABLE><br>");
    }
    /**
     * Uses the same two-level nesting inside a further centring table, so it must be closed with
     * endCentredTable rather than endTable.
     */
    protected void startCentredTable(String aWidth) throws IOException {
	println("<table><tr><td><center><TABLE BGCOLOR=#000000 WIDTH=\"" + aWidth
		+ "\"><TR><TD><TABLE CELLSPACING=1 "
		+ "CELLPADDING=4 BORDER=0 WIDTH=\"" + aWidth + "\">");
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
    protected void startTableCell(String aColour) throws IOException {
	print("<TD BGCOLOR=#" + aColour + ">");
    }
    protected void startTableCell(String aColour, String aWidth) throws IOException {
	print("<TD BGCOLOR=#" + aColour + " WIDTH=\"" + aWidth + "\">");
    }
    protected void startTableCell(String aColour, String aWidth, String anAlign)
	throws IOException {
	print("<TD BGCOLOR=#" + aColour + " WIDTH=\"" + aWidth + "\" ALIGN=\"" + anAlign
	      + "\">");
    }
    protected void startTableCell(String aColour, String aWidth, int aSpan)
	throws IOException {
	print("<TD BGCOLOR=#" + aColour + " WIDTH=\"" + aWidth + "\" ROWSPAN=" + aSpan
	      + ">");
    }
    /**
     * Writes a complete cell containing a non-breaking space so the cell still shows its
     * background colour. No endTableCell follows it.
     */
    protected void emptyTableCell(String aColour) throws IOException {
	print("\n<td BGCOLOR=#" + aColour + ">&nbsp;</td>\n");
    }
    protected void startMetricCell(String aColour) throws IOException {
	print("<TD BGCOLOR=#" + aColour + " ALIGN=\"" + JUSTIFICATION_RIGHT + "\">");
    }
    protected void endTableCell() throws IOException {
	println("</TD>");
    }
    /**
     * Writes a one-row table with one link per metric type to "<type name>1.html", then the report
     * title. Cell widths come from integer division, so 3 types give 33% each. With zero types the
     * loop never runs, so the division is never reached.
     */
    protected void printHeader() throws IOException {
	startTable();
	startTableRow();
	for (int i=0; i<MetricInformation.getNoOfMetricTypes(); i++) {
	    startTableCell(COL_TABLE_HEADER, "" + (100 / MetricInformation.getNoOfMetricTypes()) + "%");
	    startLink(MetricInformation.METRIC_TYPE_NAMES[MetricInformation.getMappedType(i)]
		      + "1");
	    print(MetricInformation.METRIC_TYPE_NAMES[MetricInformation.getMappedType(i)] + " Report");
	    endLink();
	    endTableCell();
	}
	endTableRow();
	endTable();
	println("<h2>" + theTitle + "</h2>");
    }
    /**
     * Formats today's date in the default locale's date style and writes it, with a logo image,
     * into a full-width footer table.
     */
    protected void printFooter() throws IOException {
	java.util.Date now = Calendar.getInstance().getTime();
	String dateString = DateFormat.getDateInstance().format(now);
	startTable();
	startTableRow();
	startTableCell(COL_TABLE_FOOTER, "*");
	print("<p align=right>");
	printImage("pslogo", 80, 32, "align=right valign=top");
	println("<font size=-2><i>Documentation produced by</i> "
		+ "Krakatau <i>on</i> " + dateString + "<br>");
	println("Krakatau <i>is</i> &copy; 2001 <a "
		+ "href=\"http://www.acmetools.example\">Acme Tools.</a><br clear=both>");
	endTableCell();
	endTableRow();
	endTable();
    }
    /**
     * Appends ".gif" to aFile, so callers pass the base name. someProperties is inserted into the
     * tag as given.
     */
    protected void printImage(String aFile, int aWidth, int aHeight, String someProperties)
	throws IOException {
	println("<img src=\"" + aFile + ".gif\" width=" + aWidth + " height=" + aHeight + " "
		+ someProperties + ">");
    }
    /**
     * Appends ".html" to the target, matching the base names printHeader passes in.
     */
    protected void startLink(String aTarget) throws IOException {
	print("<a href = \"" + aTarget + ".html" + "\">");
    }
    protected void endLink() throws IOException {
	print("</a>");
    }
    /**
     * The table width is one metric column per state, plus one extra metric-width column, plus the
     * name column; for example, 4 states give 75*5+140 = 515. This needs theStates already set and
     * theIndexType within colorMap. rows is reset only by endMetricTable.
     */
    protected void startMetricTable() throws IOException {
	creatingMetricTable = true;
	startTable("" + (CELL_WIDTH_METRIC * (theStates.length + 1) + CELL_WIDTH_NAME));
	startTableRow();
	startTableCell(colorMap[theIndexType], "" + CELL_WIDTH_NAME);
	print("<b>Name</b>");
	endTableCell();
	for (int i=0; i<theStates.length; i++) {
	    startTableCell(colorMap[theIndexType], "" + CELL_WIDTH_METRIC,
			   JUSTIFICATION_RIGHT);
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
    /**
     * Deletes any existing file, opens a new stream and writes the whole report in one pass. SQL
     * failures are printed and the report continues, with those cells left empty or at zero.
     */
    public void write() throws IOException {
	Metrics myMetrics = null;
	File output_file;
	output_file = new File(theFilename);
	output_file.delete();
	output = new PrintWriter(new FileOutputStream(output_file));
	start();
	println("<h2>Alarm report</h2>");
	println("<h3>Project Summary</h3>");
	startTable("30%");
	startTableRow();
	startTableCell(colorMap[1]);
	print("Metric");
	endTableCell();
	startTableCell(colorMap[1]);
	print("Value");
	endTableCell();
	endTableRow();
	try {
	    // Metrics for symbol ID 1 feed the summary. If the lookup fails, the error is printed and
	    // the summary table keeps only its header row.
	    myMetrics = new Symbol(1L).getMetrics();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	if (myMetrics != null) {
	    for (int i=0; i<theSummaryStates.length; i++) {
		MetricDetails mItem = myMetrics.getMetricDetails(theSummaryStates[i].getID());
		// Summary states with no stored detail for this symbol are skipped, not shown as empty
		// rows.
		if (mItem != null) {
		    startTableRow();
		    startTableCell(COL_CELL_OK);
		    print(MetricInformation.getCodeFromID(theSummaryStates[i].getID()));
		    endTableCell();
		    startTableCell(COL_CELL_OK);
		    print(theFormat.format(mItem.value));
		    endTableCell();
		    endTableRow();
		}
	    }
	}
	endTable();
	// The loop index picks the colour, while the mapped type picks the names and states, so
	// colours follow display order.
	for (int mTypeCount=0; mTypeCount<MetricInformation.getNoOfMetricTypes(); mTypeCount++) {
	    int mapped = MetricInformation.getMappedType(mTypeCount);
	    println("<h3>" + MetricInformation.METRIC_TYPE_NAMES[mapped] + " Results</h3>");
	    // A type with no chosen states in the absolute category gets only its heading and no
	    // table.
	    theStates = MetricInformation.getStates(mapped, MetricInformation.CHOSEN_METRICS, MetricInformation.ABSOL_METCAT);
	    if (theStates.length > 0) {
		startTable("60%");
		startTableRow();
		startTableCell(colorMap[mTypeCount]);
		print("Metric");
		endTableCell();
		startTableCell(colorMap[mTypeCount]);
		print("Alarmed");
		endTableCell();
		startTableCell(colorMap[mTypeCount]);
		print("Measured");
		endTableCell();
		startTableCell(colorMap[mTypeCount]);
		print("Percentage");
		endTableCell();
		startTableCell(colorMap[mTypeCount]);
		print("Lower Limit");
		endTableCell();
		startTableCell(colorMap[mTypeCount]);
		print("Upper Limit");
		endTableCell();
		endTableRow();
		for (int i=0; i<theStates.length; i++) {
		    long alarmedCount = 0;
		    long measuredCount = 0;
		    float alarmedPercent = 0;
		    try {
			// Counts every stored value of this metric. The same SQL is then extended with bound
			// conditions to count violations, which is why it already ends in a WHERE clause.
			String mSql = "select count(*) as symcount from metric where mttID=" + theStates[i].getID();
			ResultSet mRS = OurSQL.executeQuery(mSql);
			if (mRS.next()) {
			    measuredCount = mRS.getLong("symcount");
			}
			// A violation is a value strictly below an active lower bound or strictly above an
			// active upper bound, so a value equal to a bound is not counted. With neither bound
			// active, no second query runs and alarmedCount stays 0.
			boolean boundActive = true;
			if (theStates[i].getLBoundActive() && theStates[i].getUBoundActive()) {
			    mSql = mSql + " and (metvalue<" + theStates[i].getLBound() + " or metvalue>"
				+ theStates[i].getUBound() + ")";
			} else if (theStates[i].getLBoundActive()) {
			    mSql = mSql + " and metvalue<" + theStates[i].getLBound();
			} else if (theStates[i].getUBoundActive()) {
			    mSql = mSql + " and metvalue>" + theStates[i].getUBound();
			} else {
			    boundActive = false;
			}
			if (boundActive) {
			    // Execute a query to return the no. of items which have violations
			    System.err.println("Exec: " + mSql);
			    mRS = OurSQL.executeQuery(mSql);
			    if (mRS.next()) {
				alarmedCount = mRS.getLong("symcount");
			    }
			}
		    } catch(SQLException e) {
			e.printStackTrace();
		    }
		    // Skips the division when the metric has no stored values, leaving the percentage at
		    // 0. For example, 3 alarmed out of 40 measured gives 7.5, which prints as 8%.
		    if (measuredCount > 0) {
			alarmedPercent = ((float) alarmedCount / (float) measuredCount) * 100F;
		    }
		    startTableRow();
		    startTableCell(colorMap[mTypeCount]);
		    print(MetricInformation.getCodeFromID(theStates[i].getID()));
		    endTableCell();
		    // The alarmed cell takes the alarm colour only when at least one value breaks a bound.
		    if (alarmedCount > 0) {
			startTableCell(COL_CELL_ALARM);
		    } else {
			startTableCell(COL_CELL_OK);
		    }
		    print("" + alarmedCount);
		    endTableCell();
		    startTableCell(COL_CELL_OK);
		    print("" + measuredCount);
		    endTableCell();
		    startTableCell(COL_CELL_OK);
		    print("" + theFormat.format(alarmedPercent) + "%");
		    endTableCell();
		    // Active bounds are shown in the alarm colour, rounded to whole numbers; inactive
		    // bounds show N/A.
		    if (theStates[i].getLBoundActive()) {
			startTableCell(COL_CELL_ALARM);
			print(theFormat.format(theStates[i].getLBound()));
			endTableCell();
		    } else {
			startTableCell(COL_CELL_OK);
			print("N/A");
			endTableCell();
		    }
		    if (theStates[i].getUBoundActive()) {
			startTableCell(COL_CELL_ALARM);
			print(theFormat.format(theStates[i].getUBound()));
			endTableCell();
		    } else {
			startTableCell(COL_CELL_OK);
			print("N/A");
			endTableCell();
		    }
		    endTableRow();
		}
		endTable();
	    }
	}
	end();
	// Closing flushes the buffered writer, completing the file.
	output.close();
    }
}
