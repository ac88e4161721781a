package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Class to encapsulate the report table for retrieving, analysing and organising the
 * report data. Note that there is nothing to stop a user from creating a report incorrectly
 * for example it is possible to ask for a violations only report for the project metrics.
 */
public class MetricReportModel
{
	// Instance variables
	protected String sql ;
	protected final static int ITEMS_PER_PAGE = 60 ;
	protected Vector contents ;
	protected Vector listDataListeners = new Vector();
	protected String resultTableName ;
	protected String sortedTableName ;
	protected String violTableName ;
	protected int sortField ;
	protected String sortDirection ;
	protected int type ;
	protected boolean theViolationsOnly ;
	protected int theStatus ;

	// Paging
	protected long numItems ;
	protected long pageSize ;
	protected long pageTop ;
	protected long pageItems ;

	protected long firstPage ;
	protected long lastPage ;
	protected long currentPage ;

	/**
	 * Constructor
	 * @param aTableName is the name of the table to be used to hold the report data
	 * @param aSortField is the database table field to sort the report data
	 * @param aSortDirection denotes whether the data is sorted ascending or descending
	 * @param pType denotes the metric type of the data to be reported
	 * @param pViolationsOnly indicates whether only violations are to be reported on
	 * @param pStatus denotes the status of the entities to be reported on
	 */
	public MetricReportModel( String aTableName, int aSortField, String aSortDirection, int pType, boolean pViolationsOnly, int pStatus )
	{
		type = pType ;
		theViolationsOnly = pViolationsOnly ;
		theStatus = pStatus ;

		// For consistent processing we'll only work in lower case
		resultTableName = aTableName.toLowerCase();
		sortedTableName = ("report" + resultTableName).toLowerCase() ;
		violTableName = ("viol" + resultTableName).toLowerCase() ;

		// default to a page size
		pageSize = ITEMS_PER_PAGE;

		// The constructor runs the SQL that builds the tables and loads page 1. SQL errors there
		// are printed, not thrown.
		sort( aSortField, aSortDirection );
	}

	/**
	 *	Constructs a table containing the ids and metric values of all of the
	 * symbols with metrics that are in violation.
	 */
	public void createViolationsTable()
		throws SQLException
	{
		// Create a table to hold the violation contents
		// first drop the table in case it is hanging around
		sql = "drop table if exists " + violTableName;
		// Dropped first so rows from an earlier run are not added to.
		OurSQL.executeQuery( sql ) ;

		// then create the table
		sql =   "create table if not exists " + violTableName + "  ( symID int not null, " +
						"    symName varchar (128) not null, " +
						"    mttID int not null, metValue real not null )";
		OurSQL.executeQuery( sql ) ;

		// Construct the SQL statement based on the original result table
		sql =  " insert " + violTableName + " select distinct r.symID, r.symName, r.mttID, r.metValue" +
		"   from " + resultTableName + " m" +
		"  inner join metrictype t" +
		"     on m.mttID = t.mttID" +
		"  inner join " + resultTableName + " r" +
		"     on r.symID = m.symID" +
		"  where (     m.metValue > t.mttUBound" +
		"          and t.mttUBoundAct = 1 )" +
		"     or (     m.metValue < t.mttLBound" +
		"          and t.mttLBoundAct = 1 )";

		// Execute the statement
		OurSQL.executeQuery( sql ) ;
	}

	/**
	 * Instructs the class to construct a sorted result table based on the parameters supplied 
	 * when the class was constructed.
	 * Note that if the client requests a sort field of
	 * -ve 100 the symbols will be sorted by their name not the value of one
	 * of their metrics.
	 */
	public void createSortedResultTable( String pTableName )
		throws SQLException
	{
		String theDirection ;
		// Any direction other than SORT_ASCENDING sorts descending.
		if ( sortDirection.equals( MetricInformation.SORT_ASCENDING ) )
			theDirection = " ASC " ;
		else
			theDirection = " DESC " ;

		// Create a summary table to hold the sorted contents
		// first drop the table in case it is hanging around

		sql = "drop table if exists " + sortedTableName;

		// Failures of the drop and create steps are only logged. A failed insert is rethrown to
		// the caller.
		try
		{
			OurSQL.executeQuery( sql ) ;
		}
		catch ( SQLException sqe )
		{
			sqe.printStackTrace();
		}

		// then create the table
		sql =   "create table if not exists " + sortedTableName + "  ( symID int not null, " +
						"    symName varchar (128) not null )";

		try
		{
			OurSQL.executeQuery( sql ) ;
		}
		catch ( SQLException sqe )
		{
			sqe.printStackTrace();
		}

		// Construct the SQL statement based on the original result table
		if ( sortField == MetricInformation.SORT_BY_NAME )
		{
			// The result table holds one row per metric, so "distinct" reduces it to one row per
			// symbol.
			sql =   "insert " + sortedTableName + " select distinct symID, symName" +
						" from " + pTableName +
						" order by symName" + theDirection;
		}
		else
		{
			// Only symbols that have a row for the sort metric are kept. Symbols lacking that
			// metric drop out of the report entirely.
			sql =   "insert " + sortedTableName + " select distinct symID, symName" +
			" from " + pTableName +
			" where mttID = " + sortField +
			" order by metValue " + theDirection;
		}

		try
		{
			OurSQL.executeQuery( sql ) ;
		}
		catch ( SQLException sqe )
		{
			sqe.printStackTrace();
			throw sqe;
		}

		// Determine the number of items in the table
		sql = "select count(*) as recCount from " + sortedTableName;
		ResultSet rs = OurSQL.executeQuery( sql ) ;
		// If the count query returns no row, numItems keeps its previous value.
		if ( rs.next() )
			numItems = rs.getLong( "recCount" ) ;

		// Set up the paging only if there are any items at all
		if ( numItems > 0 )
		{
			// Determine the number of pages
			lastPage = numItems / pageSize;
			if ( ( numItems % pageSize ) != 0 )
			{
				lastPage++;
			}

			firstPage = 1L;
			currentPage = 1L;
			pageTop = 0L;
		}
		else
		{
			// No reports !!
			lastPage = 0L;
			firstPage = 0L;
			currentPage = 0L;
			pageTop = 0L;
		}
	}

	/**
	 * Instructs the model to read the records required for the
	 * current page.
	 */
	protected void readCurrentPage()
	{
		contents = new Vector();

		// Page 0 means the report is empty, and contents stays an empty list.
		if ( currentPage == 0L )
			return;

		// The row offset in sql starts at zero
		pageTop = ( ( currentPage - 1 ) * pageSize );

		if ( pageTop < 0 ) pageTop = 0;

		sql = "select symID, symName from " + sortedTableName + " limit " + pageTop + "," + pageSize;

		try
		{
			ResultSet rs = OurSQL.executeQuery( sql ) ;
			while ( rs.next() )
			{
				contents.add( new Symbol( 	rs.getLong( "symID" ),
																	rs.getString( "symName" ),
																	type,
																	theStatus
																) 
										);
			}
		}
		catch ( SQLException sqe )
		{
			sqe.printStackTrace();
		}
	}

	/**
	 * Gets the element of the list at a specified offset
	 * @param anIndex denotes the offset in the list to retrieve
	 */
	public Symbol getElementAt( int anIndex )
	{
		// Indexes only the current page, from 0 to getSize() - 1.
		return ( (Symbol) contents.elementAt( anIndex ) );
	}

	/**
	 * Gets a description of the current location.
	 * @return String which describes the current position.
	 */
	public String getLocationInfo()
	{
			// For example, "Page 2 of 3".
			return ( new String( "Page " + currentPage + " of " + lastPage ) );
	}

	/**
	 * Returns the number of pages in the report.
	 * @return int denoting the number of pages
	 */
	public int getNoPages()
	{
		// Narrowed to int from the long page count.
		return (int) ( lastPage );
	}

	/**
	 * @return True if we can move first.
	 */
	public boolean hasFirstPage()
	{
		return ( currentPage > firstPage );
	}

	/**
	 * @return True if we can move last.
	 */
	public boolean hasLastPage()
	{
		return ( currentPage < lastPage );
	}

	/**
	 * @return True if we can move prev.
	 */
	public boolean hasPrevPage()
	{
		return ( currentPage > firstPage );
	}

	/**
	 * @return True if we can move next.
	 */
	public boolean hasNextPage()
	{
		return ( currentPage < lastPage );
	}

	/**
	 * Moves to the first page.
	 */
	public void moveFirstPage()
	{
		if ( hasFirstPage() )
		{
			currentPage = firstPage;
			readCurrentPage();
		}
	}

	/**
	 * Moves to the last page.
	 */
	public void moveLastPage()
	{
		if ( hasLastPage() )
		{
			currentPage = lastPage;
			readCurrentPage();
		}
	}

	/**
	 * Moves to the previous page.
	 */
	public void movePrevPage()
	{
		if ( hasPrevPage() )
		{
			currentPage--;
			readCurrentPage();
		}
	}

	/**
	 * Moves to the next page.
	 */
	public void moveNextPage()
	{
		if ( hasNextPage() )
		{
			currentPage++;
			readCurrentPage();
		}
	}

	/**
	 * Sorts the report model and updates the pages according
	 * to the specified criteria.
	 * @param aField specifies the item to be sorted
	 * @param aDirection indicates whether we will be sorting ascending or descending
	 */
	public void sort( int aField, String aDirection )
	{
		sortField = aField ;
		sortDirection = aDirection ;

		// This is only a two step process as the result table
		// has been created
		if ( theViolationsOnly )
		{
			try
			{
				// Create a viiolations table
				createViolationsTable() ;
			}
			catch ( SQLException sqe )
			{
				System.err.println( "SQL error: MetricReportModel.sort.createViolationsTable (ViolOnly)" ) ;
			}
			try
			{
				// Create a sorted table from a violations table
				createSortedResultTable( violTableName ) ;
			}
			catch ( SQLException sqe )
			{
				System.err.println( "SQL error in MetricReportModel.sort.createSortedResultTable (ViolOnly)" ) ;
			}
		}
		else
		{
			try
			{
				// Work from the entire result table
				createSortedResultTable( resultTableName ) ;
			}
			catch ( SQLException sqe )
			{
				System.err.println( "SQL error in MetricReportModel.sort.createSortedResultTable (All)" ) ;
			}
		}
		// Runs even if building the tables failed, and then loads whatever the sorted table holds.
		readCurrentPage() ;
	}

	/**
	 * Indicates which page we are currently on
	 * @return long denoting which page we are currently reporting
	 */
	public long getCurrentPage()
	{
		return currentPage ;
	}

	/**
	 * Returns the size of the current page
	 * @return int denotes the size of the current page
	 */
	public int getSize()
	{
		return contents.size() ;
	}
}
