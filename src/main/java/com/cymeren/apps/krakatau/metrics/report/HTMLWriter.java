package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.apps.krakatau.metrics.abstraction.MetricDetails;
import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

/**
 *	Class to write the metrics evaluated from the workspace in a HTML 
 *	table for viewing with a web browser. Can be either a general report
 *	or a report on metric violations only. The source data is chunked by
 *	the MetricReportModel class, which also controls the number of output files.
 */
public class HTMLWriter
{
	/**
	 * Indexed by theIndexType, so the mapped index must stay within these six entries.
	 */
	protected String[] colorMap =
	{	"ffdddd",
		"ccddff",
		"bbbbff",
		"ffeedd",
		"eeeedd",
		"ccaaee"
	};

	// Constants to define the look of the report
	public final static int MAX_NO_OF_ROWS = 25 ;
	protected final static String COL_TABLE_HEADER = "eeeeff" ;
	protected final static String COL_TABLE_FOOTER = "eeeeff" ;
	protected final static String COL_CELL_NAME = "ddffdd" ;
	protected final static String COL_CELL_OK = "99FFAA" ;
	protected final static String COL_CELL_VIOL_UPPER = "FF99AA" ;
	protected final static String COL_CELL_VIOL_LOWER = "99AAFF" ;
	protected final static String COL_MSG_NODATA = "5555EE" ;
	protected final static int CELL_WIDTH_METRIC = 75 ;
	protected final static int CELL_WIDTH_NAME = 140 ;
	protected final static int CELL_WIDTH_FILENAME = 200 ;
	protected final static String JUSTIFICATION_RIGHT = "RIGHT" ;

	// Instance variables
	protected MetricReportModel theReportModel ;
	protected RandomAccessFile output ;
	protected String directory ;
	protected String theTitle ;
	protected int theType ;
	protected int theIndexType;
	protected int rows ;
	protected boolean creatingMetricTable ;
	protected State[] theStates ;
	protected NumberFormat theFormat ;
	protected boolean theViolationsOnly ;
	protected boolean theQualifyingNames ;
	protected int theNoPages ;

	/**
	 * Constructor 
	 * @param aDirectory is the path to create the report in
	 * @param aModel is the object that encapsulates the contents of the report
	 * @param pType denotes the type of metric to report on
	 * @param pViolationsOnly indicates whether to report only the violating metrics
	 * @param pQualifyingNames indicates whether to include the name qualifier in the report
	 */
	public HTMLWriter( String aDirectory, MetricReportModel aModel, int pType, boolean pViolationsOnly, boolean pQualifyingNames )
		throws IOException
	{
		directory = aDirectory ;
		theReportModel = aModel ;
		theType = pType ;
		theViolationsOnly = pViolationsOnly ;
		theQualifyingNames = pQualifyingNames ;
		theIndexType = MetricInformation.getMappedIndex( theType ) ;
		// Only report for the states required
		theStates = MetricInformation.getStates( theType, MetricInformation.CHOSEN_METRICS, MetricInformation.ABSOL_METCAT ) ;

		// Create a number format for the numbers in the states
		theFormat = NumberFormat.getInstance() ;
		// Up to two decimals, and none for whole numbers: 3.14159 prints as "3.14" and 4.0 as "4".
		// Grouping and separators follow the default locale.
		theFormat.setMaximumFractionDigits( 2 ) ;
		theFormat.setMinimumFractionDigits( 0 );

		theTitle = MetricInformation.METRIC_TYPE_NAMES[ theType ];
	}

	/**
	 * Create a new report file
	 */
	protected void createNewFile()
		throws IOException
	{
		// Create the custom name for the HTML page
		File theFile = new File( directory, MetricInformation.METRIC_TYPE_NAMES[ theType ] + (theNoPages + 1) + ".html" );
		// RandomAccessFile in "rw" mode does not truncate an existing file, so the old page is
		// deleted first. Otherwise a shorter new page would leave stale bytes from the previous
		// run after its end.
		theFile.delete();

		rows = 0;
		// The counter is bumped before writing, so during the page theNoPages equals the page's
		// own number. The file name above used the old value plus one, so page 3 is written to
		// "<type>3.html" and printNavBar links to pages 2 and 4.
		theNoPages++ ;

		output = new RandomAccessFile( theFile, "rw" );

		// Start off the page
		start();
		printHeader() ;
	}

	/**
	 * Finish up writing one report file
	 */
	protected void closeFile()
		throws IOException
	{
		// With no page created, output was never opened, so nothing is written or closed.
		if ( theNoPages > 0 )
		{
			printNavBar( false ) ;
			printFooter();

			end();
			output.close();
		}
	}

	/**
	 * Simply to a raw print to the output file
	 * @param aString is the string to be printed
	 */
	protected void print( String aString )
		throws IOException
	{
		// Encoded as UTF-8 to match the charset declared in the META tag written by start().
		output.write( aString.getBytes( "UTF-8" ) );
	}

	/** 
	 * As for print() except that the string is terminated in a
	 * new line character.
	 * @param aString is the string to be printed
	 */
	protected void println( String aString )
		throws IOException
	{
		output.write( aString.getBytes( "UTF-8" ) );
		output.writeByte( (byte) '\n' );
	}

	/**
	 * Write out the beginning of the html page
	 */
	protected void start() 
		throws IOException
	{
		// The declared charset must stay in step with the encoding used by print() and println().
		println( "<HTML>" + "<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">"
			+ "<TITLE>" + theTitle + "</TITLE>" ) ;
		println( "<STYLE TYPE=\"Text/css\">" ) ;
		println( "<!--" ) ;
		println( "body, p, table, td {" ) ;
		println( "  COLOR: #333333;" ) ;
		println( "  FONT-FAMILY: \"Arial,Helvetica\";" ) ;
		println( "  FONT-SIZE: 8pt;" ) ;
		println( "  TEXT-DECORATION: none ;" ) ;
		println ( "}" ) ;
		println ( "A {" ) ;
		println ( "  COLOR: #0033DD;" ) ;
		println ( "  TEXT-DECORATION: none" ) ;
		println ( "  bgcolor: black ;" ) ;
		println ( "}" ) ;
		println ( "A:visited {" ) ;
		println ( "  COLOR: #0033DD;" ) ;
		println ( "  TEXT-DECORATION: none" ) ;
		println ( "}" ) ;
		println ( "A:hover {" ) ;
		println ( "  COLOR: #1199FF;" ) ;
		println ( "  TEXT-DECORATION: none" ) ;
		println ( "}" ) ;
		println ( "A:active {" ) ;
		println ( "  COLOR: #0033DD;" ) ;
		println ( "  TEXT-DECORATION: none" ) ;
		println ( "}" ) ;
		println ( "A:link {" ) ;
		println ( "  COLOR: #0033DD;" ) ;
		println ( "  TEXT-DECORATION: none" ) ;
		println ( "}" ) ;		
		println( "//--></STYLE>" ) ;
		println( "<BODY BGCOLOR=#ffffff>" ) ;
	}

	/**
	 * Write out the end of the html page
	 */
	protected void end() 
		throws IOException
	{
		println( "</BODY></HTML>" ) ;
	}

	/**
	 * Start off a table
	 */
	protected void startTable() 
		throws IOException
	{
		println( "<TABLE BGCOLOR=#000000 WIDTH=\"100%\">" + 
			   "<TR><TD><TABLE CELLSPACING=1 CELLPADDING=4 BORDER=0 WIDTH=\"100%\">" ) ;
	}

	/**
	 * Start off a table within a specific width
	 * @param aWidth denotes the width of the table in pixels
	 */
	protected void startTable( String aWidth ) 
		throws IOException
	{
		println( new StringBuffer().append( "<TABLE BGCOLOR=#000000 WIDTH=\"" ).append( aWidth ).append( "\">"
			   ).append( "<TR><TD><TABLE CELLSPACING=1 CELLPADDING=4 BORDER=0 WIDTH=\"100%\">" ).toString() ) ;
	}

	/**
	 * End off a table
	 */
	protected void endTable() 
		throws IOException
	{
		println( "</TABLE></TD></TR></TABLE><br>" ) ;
	}

	/**
	 * Start off a table within a specific 
	 * width that will be centred
	 * @param aWidth denotes the width of the table in pixels
	 */
	protected void startCentredTable( String aWidth ) 
		throws IOException
	{
		println( new StringBuffer().append( "<table><tr><td><center><TABLE BGCOLOR=#000000 WIDTH=\"" ).append( aWidth
			   ).append( "\"><TR><TD><TABLE CELLSPACING=1 CELLPADDING=4 BORDER=0 WIDTH=\"" ).append( aWidth ).append( "\">"
			   ).toString() ) ;
	}

	/**
	 * End off a table centred on the page
	 */
	protected void endCentredTable() 
		throws IOException
	{
		println( "</TABLE></TD></TR></TABLE></center></td></tr></table><br>" ) ;
	}

	/**
	 * Tag for the start of a table row
	 */
	protected void startTableRow() 
		throws IOException
	{
		println( "<TR valign=top>" ) ;
	}

	/**
	 * Tag for the end of a table row
	 */
	protected void endTableRow() 
		throws IOException
	{
		println( "</TR>" ) ;
	}

	/**
	 * Tag for the start of a table cell
	 */
	protected void startTableCell() 
		throws IOException
	{
		print( "<td>" ) ;
	}

	/**
	 * Tag for the start of a table cell, within a specific colour
	 * @param aColour denotes the hex colour string to use
	 */
	protected void startTableCell( String aColour ) 
		throws IOException
	{
		print( "<TD BGCOLOR=#" + aColour + ">" ) ;
	}

	/**
	 * Tag for the start of a table cell, within a specific colour
	 * and a specific width
	 * @param aColour denotes the hex colour string to use
	 * @param aWidth denotes the width of the cell in pixels
	 */
	protected void startTableCell( String aColour, String aWidth ) 
		throws IOException
	{
		print( "<TD BGCOLOR=#" + aColour + " WIDTH=\"" + aWidth + "\">" ) ;
	}

	/**
	 * Tag for the start of a table cell, within a specific colour
	 * and a specific width and justification
	 * @param aColour denotes the hex colour string to use
	 * @param aWidth denotes the width of the cell in pixels
	 * @param aJustification denotes the justification of the cell
	 */
	protected void startTableCell( String aColour, String aWidth, String aJustification ) 
		throws IOException
	{
		print( "<TD BGCOLOR=#" + aColour + " WIDTH=\"" + aWidth + "\" ALIGN=\"" + 
			   aJustification + "\">" ) ;
	}

	/**
	 * Tag for the start of a table cell, within a specific colour
	 * and a specific span in the row
	 * @param aColour denotes the hex colour string to use
	 * @param aWidth denotes the width of the cell in pixels
	 * @param aRowSpan denotes the number of rows to span in a row
	 */
	protected void startTableCell( String aColour, String aWidth, int aRowSpan ) 
		throws IOException
	{
		print( "<TD BGCOLOR=#" + aColour + " WIDTH=\"" + aWidth + "\" ROWSPAN=" + 
			   aRowSpan + ">" ) ;
	}

	/**
	 * Writes a complete empty table cell with a specific colour
	 * @param aColour denotes the hex colour string to use
	 */
	protected void emptyTableCell( String aColour ) 
		throws IOException
	{
		print( "\n<td BGCOLOR=#" + aColour + ">&nbsp;</td>\n" ) ;
	}

	/**
	 * Tag for the start of a metric cell, right justified
	 * @param aColour denotes the hex colour string to use
	 */
	protected void startMetricCell( String aColour ) 
		throws IOException
	{
		print( "<TD BGCOLOR=#" + aColour + " ALIGN=\"" + 
			   JUSTIFICATION_RIGHT + "\">" ) ;
	}

	/**
	 * Tag for the end of a table cell
	 */
	protected void endTableCell() 
		throws IOException
	{
		println( "</TD>" ) ;
	}

	/**
	 * Creates and prints a navigation bar across the top of the page
	 */	
	protected void printHeader()
		throws IOException
	{
		startTable() ;
		startTableRow() ;
		for (int i = 0 ; i < MetricInformation.getNoOfMetricTypes(); i++ )
		{
			// Integer division. With 7 metric types each cell gets "14%", so the widths sum to
			// less than 100.
			startTableCell( COL_TABLE_HEADER, (100/MetricInformation.getNoOfMetricTypes())+"%" ) ;
			// Always links to page 1 of each type. The "1" must match the numbering used by
			// createNewFile().
			startLink( MetricInformation.METRIC_TYPE_NAMES[ MetricInformation.getMappedType( i ) ] + "1" ) ;
			print( MetricInformation.METRIC_TYPE_NAMES[ MetricInformation.getMappedType( i ) ] + " Report" ) ;
			endLink() ;	
			endTableCell() ;
		}
		endTableRow() ;
		endTable() ;
		println( "<h2>" + theTitle + "</h2>" ) ;
	}

	/**
	 * Creates and prints a footer for the page
	 */
	protected void printFooter()
		throws IOException
	{
		String date = DateFormat.getDateInstance().format( Calendar.getInstance().getTime() ) ;
		startTable() ;
		startTableRow() ;
		startTableCell( COL_TABLE_FOOTER, "*" ) ;
		print( "<p align=right>" ) ;
		printImage( "pslogo", 80, 32, "align=right valign=top" ) ;
		println( "<font size=-2><i>Documentation produced by</i> Krakatau <i>on</i> " + date + "<br>" ) ;
		println( "Krakatau <i>is</i> &copy; 2001 <a href=\"http://www.vendor.example\">Example Vendor.</a><br clear=both>" ) ;
		endTableCell() ;
		endTableRow() ;
		endTable() ;
	}

	/**
	 * Creates and prints a navigation bar across the bottom of the page.
	 * Used to provide a way of moving between pages
	 */
	protected void printNavBar( boolean bottom )
		throws IOException
	{
		startTable() ;
		startTableRow() ;
		startTableCell( colorMap[ theIndexType ], "15%" ) ;
		if ( theReportModel.hasPrevPage() )
			startLink( MetricInformation.METRIC_TYPE_NAMES[ theType ] + (theNoPages - 1) ) ;
		print( "<center>&lt;&nbsp;Previous&nbsp;Page</center>" ) ;
		if ( theReportModel.hasPrevPage() )
			endLink() ;
		endTableCell() ;
		startTableCell( colorMap[ theIndexType ], "*" ) ;
		print ( "<center><b>" + theTitle + "&nbsp-&nbsp;" + theReportModel.getLocationInfo() +  "</b></center>" ) ;
		endTableCell() ;
		startTableCell( colorMap[ theIndexType ], "15%" ) ;
		if ( theReportModel.hasNextPage() )
			startLink( MetricInformation.METRIC_TYPE_NAMES[ theType ] + (theNoPages + 1) ) ;
		print( "<center>Next&nbsp;Page&nbsp;&gt;</center>" ) ;
		if ( theReportModel.hasNextPage() )
			endLink() ;
		endTableCell() ;
		endTableRow() ;
		endTable() ;
	}

	/**
	 * Creates an image to be included into the page
	 * @param aName denotes the local name of the image file
	 * @param aWidth denotes the width of the image in pixels
	 * @param aHeight denotes the height of the image in pixels
	 * @param someAttributes contains a description of attributes associated with this image
	 */
	protected void printImage( String aName, int aWidth, int aHeight, String someAttributes )
		throws IOException
	{
		println( "<img src=\"" + aName + ".gif\" width=" + aWidth + " height=" + 
			   aHeight + " " + someAttributes + ">" ) ;
	}

	/**
	 * Creates a link to another page
	 * @param aPageName denotes the local name of the other page file
	 */
	protected void startLink( String aPageName )
		throws IOException
	{
		print( "<a href = \"" + aPageName + ".html\">" ) ;
	}

	/**
	 * Ends the link to another page
	 */
	protected void endLink()
		throws IOException
	{
		print( "</a>" ) ;
	}

	/**
	 * Creates a page of metric headers
	 */ 
	protected void startMetricTable()
		throws IOException
	{
		creatingMetricTable = true ;

		// Determine the total width of the table
		// i.e. name column + metric column for each state
		startTable( "" + ( (theStates.length + 1) * CELL_WIDTH_METRIC + CELL_WIDTH_NAME ) ) ;
		startTableRow() ;

		/*
		 * Include a filename column for metric types 5, 6 and 7
		 */		
		if ( (theType == MetricInformation.CLASS_METRICS) 
		     || (theType == MetricInformation.INTERFACE_METRICS) 
		     || (theType == MetricInformation.METHOD_METRICS) 
		   )
		{
			// The filename header depends on theType, but writeMetrics() adds the filename cell
			// based on each symbol's category. Columns line up only while the symbols' category
			// matches theType.
			if ( theQualifyingNames )
			{
				startTableCell( colorMap[ theIndexType ], "" + CELL_WIDTH_FILENAME ) ;
				print( "<b>Filename</b>" ) ;
				endTableCell() ;
			}
		}

		startTableCell( colorMap[ theIndexType ], "" + CELL_WIDTH_NAME ) ;

		print( "<b>Name</b>" ) ;
		endTableCell() ;
		for ( int i = 0 ; i < theStates.length ; i++ )
		{
			startTableCell( colorMap[ theIndexType ], "" + CELL_WIDTH_METRIC, JUSTIFICATION_RIGHT ) ;
			// Header cells follow theStates order; writeMetrics(Symbol) emits value cells in the
			// same order.
			print( MetricInformation.getCodeFromID( theStates[ i ].getID() ) ) ;
			endTableCell() ;
		}
		endTableRow() ;
	}

	/**
	 * Ends off a page of metrics
	 */
	protected void endMetricTable()
		throws IOException
	{
		creatingMetricTable = false ;
		rows = 0 ;
		endTable() ;
	}

	/**
	 * Instructs the class to write out the entire set of required
	 * metrics based on the parameters supplied when the class was created.
	 */
	public void writeMetrics()
		throws IOException, SQLException
	{
		// A null model selects the single-page project report. No paging or sorting is involved.
		if ( theReportModel == null )
		{
			writeProjectMetrics() ;
			return ;
		}

		// Just print out a 'no violations' page
		if ( theReportModel.getNoPages() == 0 )
		{
			createNewFile() ;
			startCentredTable( "50%" ) ;
			noViolationsBody();
			endCentredTable();
			printFooter();
			end();
			output.close();
			return ;
		}

		// Used the report model to determine the paging system
		for ( int j = 0 ; j < theReportModel.getNoPages() ; j++ )
		{
			// Create a new page
			createNewFile() ;

			// Write out the metric table headers
			startMetricTable() ;
			for ( int i = 0 ; i < theReportModel.getSize() ; i++ )
				writeMetrics( theReportModel.getElementAt( i ) ) ;

			// Close off the metric table
			endMetricTable() ;

			// Close off the page
			closeFile() ;

			// Move to the next page
			if ( theReportModel.hasNextPage() )
				theReportModel.moveNextPage() ;
		}
	}

	/**
	 * Writes a table row holding the metrics of one symbol
	 */
	public void writeMetrics( Symbol aSymbol )
		throws IOException, SQLException
	{
		// Start the data row
		startTableRow() ;

		// Whether to use qualifying names
		String symbolName = aSymbol.getName() ;
		if ( theQualifyingNames )
		{
			if (      ( aSymbol.getCategory() == MetricInformation.METHOD_METRICS )
			     )
			{
				startTableCell( colorMap[ theIndexType ] ) ;
				if ( aSymbol.getFileName() != null )
				{
					print( aSymbol.getFileName() ) ;
				}
				else
				{
					print( "File not found" ) ;
				}
				endTableCell() ;
				
				// Qualify the name with the parent's name when the parent is of category 5
				if ( 	( aSymbol.getParentName() != null )
					 && ( aSymbol.getParentCatID() == MetricInformation.CLASS_METRICS )
			 	   )
				{
					// The name now carries HTML bold tags and is printed as markup. Symbol names
					// are not escaped anywhere in this class.
					symbolName = aSymbol.getParentName() + "::<b>" + symbolName + "</b>" ;
				}
			}
			else if ( (aSymbol.getCategory() == MetricInformation.CLASS_METRICS) 
					  || (aSymbol.getCategory() == MetricInformation.INTERFACE_METRICS) 
					)
			{
				startTableCell( colorMap[ theIndexType ] ) ;
				if ( aSymbol.getFileName() != null )
				{
					print( aSymbol.getFileName() ) ;
				}
				else
				{
					print( "File not found" ) ;
				}
				endTableCell() ;
			}
		}

		// Write the name of the entity
		startTableCell( colorMap[ theIndexType ] ) ;
		print( symbolName ) ;
		endTableCell() ;

		// Uses the same metric category as the states chosen in the constructor, so the state IDs
		// can be looked up.
		Metrics theMetrics = new Metrics( aSymbol.getID(), aSymbol.getStatus(), MetricInformation.ABSOL_METCAT ) ;

		// A pass for each state to be reported on
		for ( int i = 0 ; i < theStates.length ; i++ )
		{
			// Start the table cell
			String col = COL_CELL_OK;

			// Determine the state name and value
			MetricDetails md = theMetrics.getMetricDetails( theStates[ i ].getID() ) ;

			// If we couldn't retrieve a value either the metric evaluation had never been done
			// or ot was abandoned as not being relevant to this item, 
			// either way print an empty table cell
			if ( md == null )
			{
				// The empty cell keeps this row's cells in line with the header, which has one
				// column per state.
				emptyTableCell( col ) ;
			}
			else
			{
				// It's possible that the state value may be
				// in violation of the bounds for that state
				int boundState = theStates[ i ].checkBounds( md.value ) ;
				// Cells above the upper bound are reddish, cells below the lower bound are bluish,
				// and all others keep the OK green.
				if ( boundState == State.VIOL_UPPER )
					col = COL_CELL_VIOL_UPPER ;
				else if ( boundState == State.VIOL_LOWER )
					col = COL_CELL_VIOL_LOWER ;

				// Start the table cell using the correct colour and justification
				startMetricCell( col ) ;

				// Print the metric values
				print( theFormat.format( md.value ) ) ;
				endTableCell() ;
			}
		}

		// End the table row
		endTableRow() ;

		// Increment the row count
		rows++ ;
	}

	/**
	 * Creates the text for a page when no violations exist
	 *
	 */
	protected void noViolationsBody()
		throws IOException
	{
		startTableRow();
		startTableCell( colorMap[ theIndexType ], "30%" ) ;
		print( "No Violations" ) ;
		endTableCell();
		endTableRow();
	}

	/**
	 *	Writes out all of the metrics for the whole project.
	 */
	public void writeProjectMetrics()
		throws IOException, SQLException
	{
		/*
		 * Just create one file for the project metrics page
		 */
		createNewFile() ;
		startCentredTable( "50%" );
		// Counts rows that received a value. Zero means the table would otherwise show no values,
		// so a "No Violations" row is added.
		int theCount = 0 ;

		// project element
		Symbol projEl = new Symbol( 1L ) ;
		
		// Get the metrics
		Metrics theMetrics = new Metrics( projEl.getID(), projEl.getStatus(), MetricInformation.ABSOL_METCAT ) ;
		if ( theMetrics == null )
		{
			System.err.println( "Null root metrics" ) ;
		}

		// A pass for each state to be reported on
		for ( int i = 0 ; i < theStates.length ; i++ )
		{
			// Start the table cell
			String col = COL_CELL_OK ;

			// Determine the state name and value
			MetricDetails md = theMetrics.getMetricDetails( theStates[ i ].getID() ) ;

			// If we couldn't retrieve a value either the metric evaluation had never been done
			// or ot was abandoned as not being relevant to this item, 
			// either way print an empty table cell
			if ( md == null )
			{
				// A state with no value still gets a row, even in violations-only mode. These rows
				// are not counted in theCount, so the "No Violations" row can appear beneath them.
				startTableRow() ;
				startTableCell( colorMap[ theIndexType ], "30%" ) ;
				print( MetricInformation.getCodeFromID( theStates[ i ].getID() ) ) ;
				endTableCell() ;
				emptyTableCell( col ) ;
			}
			else
			{
				// It's possible that the state value may be
				// in violation of the bounds for that state
				int boundState = theStates[ i ].checkBounds( md.value ) ;
				if ( boundState == State.VIOL_UPPER )
					col = COL_CELL_VIOL_UPPER ;
				else if ( boundState == State.VIOL_LOWER )
					col = COL_CELL_VIOL_LOWER ;
				else if ( theViolationsOnly )
				{
					/*
					 * Skip a state that is within range
					 * as we're looking only for violations
					 */
					continue ;
				}

				// Start the table cell using the correct colour and justification
				theCount++ ;
				startTableRow() ;
				startTableCell( colorMap[ theIndexType ], "30%" ) ;
				print( MetricInformation.getCodeFromID( theStates[ i ].getID() ) ) ;
				endTableCell() ;
				startTableCell( col, "30%", JUSTIFICATION_RIGHT ) ;

				// Print the metric values
				print( theFormat.format( md.value ) ) ;
				endTableCell() ;
			}

			// End the table row
			endTableRow() ;

			// Increment the row count
			rows++ ;
		}

		// check to see if any violations were found
		// if not add an empty row
		if ( theCount == 0 )
			noViolationsBody();

		endCentredTable();
		printFooter() ;
		end() ;
		output.close() ;
	}
}
