/*
 * Provides paged ancestry report data for one symbol category. It builds SQL work tables from a
 * result table: a violations subset, and a copy filtered to the report's type and sorted by name.
 * Building the sorted copy also counts its rows to set up paging, and readCurrentPage then loads
 * one page of rows as Symbol objects. sql, the table names, pageSize and the page counters are
 * inherited from MetricReportModel. createSortedResultTable must run before readCurrentPage,
 * because it creates the sorted table and sets currentPage.
 */
package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class AncestorReportModel extends MetricReportModel {

    public AncestorReportModel(int aSortField, String aSortDirection, int pType, boolean pViolationsOnly, int pStatus) {
        // Passes the fixed report name "ancestry", together with the sort, type, filter and status
        // settings, to the base model.
        super("ancestry", aSortField, aSortDirection, pType, pViolationsOnly, pStatus);
    }

    /**
     * Create a table containing violations.
     */

    public void createViolationsTable() throws SQLException {
	// Rebuilds the table from scratch. It keeps rows whose symbol has a value in the per-type
	// result table above an active upper bound or below an active lower bound. DISTINCT keeps a
	// symbol once even when several of its metrics violate.
	sql = "drop table if exists " + violTableName;
	OurSQL.executeQuery(sql);
	sql = "create table if not exists " + violTableName + " select distinct a.*" +
	    "   from " + resultTableName + " a" +
	    "  inner join result" + MetricInformation.METRIC_TYPE_NAMES[type].toLowerCase() + " m" +
	    "     on a.symid = m.symID" +
	    "  inner join metrictype t" +
	    "     on m.mttID = t.mttID" +
	    "  where (     m.metValue > t.mttUBound" +
	    "          and t.mttUBoundAct = 1 )" +
	    "     or (     m.metValue < t.mttLBound" +
	    "          and t.mttLBoundAct = 1 )";
	OurSQL.executeQuery(sql);
    }

    /**
     * Take an unordered result table and order it by name (asc, or desc),
     * storing the result in another table.
     * <p> Also update the page counters. 
     */

    public void createSortedResultTable(String aTable) throws SQLException {
	String theDirection;
	if (sortDirection.equals(MetricInformation.SORT_ASCENDING)) {
	    theDirection = " ASC ";
	} else {
	    theDirection = " DESC ";
	}
	// Failures of the drop and create steps are printed and ignored, while a failed insert is
	// printed and rethrown to the caller.
	sql = "drop table if exists " + sortedTableName;
	try {
	    OurSQL.executeQuery(sql);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	sql = "create table if not exists " + sortedTableName
	    + "(symid int not null, catid int not null, symname varchar(128) binary, "
	    + "psymid int not null, pcatid int not null, psymname varchar(128) binary, "
	    + "filid int not null, filname varchar(128) binary, "
	    + "primary key (symid), unique index (symid))";
	try {
	    OurSQL.executeQuery(sql);
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	// Copies only rows whose catid equals the report type, in name order. "select *" relies on
	// aTable having these eight columns in this order. The primary key on symid makes a duplicate
	// symbol fail the insert.
	sql = "insert " + sortedTableName + " select * from " + aTable
	    + " where catid=" + type
	    + " order by symName" + theDirection;
	try {
	    OurSQL.executeQuery(sql);
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw e;
	}
	// Count the no. of records
	sql = "select count(*) as recCount from " + sortedTableName;
	ResultSet rs = OurSQL.executeQuery(sql);
	if (rs.next()) {
	    numItems = rs.getLong("recCount");
	}
	// Set the page count
	if (numItems > 0) {
	    // The page count is a ceiling division: 53 items with a page size of 25 give 53/25 = 2,
	    // plus 1 for the remainder, so 3 pages. With zero items every counter is 0, which
	    // readCurrentPage treats as no page.
	    lastPage = numItems/pageSize;
	    if (numItems % pageSize != 0) {
		lastPage += 1;
	    }
	    firstPage = 1;
	    currentPage = 1;
	    pageTop = 0;
	} else {
	    lastPage = 0;
	    firstPage = 0;
	    currentPage = 0;
	    pageTop = 0;
	}
    }

    /**
     * Access the current page.
     */

    protected void readCurrentPage() {
	// Starts with a new empty vector, so no page, no rows or an SQL error all leave contents
	// empty.
	contents = new Vector<>();
	if (currentPage == 0) {
	    return;
	}
	// Offset of the page's first row; for example, page 3 with a page size of 25 starts at row 50.
	// The ORDER BY repeats the sort because SQL does not guarantee row order otherwise.
	pageTop = (currentPage-1)*pageSize;
	if (pageTop < 0) {
	    pageTop = 0;
	}
	sql = "select * from " + sortedTableName
	    + " order by symName" + (sortDirection.equals(MetricInformation.SORT_ASCENDING) ? " ASC " : " DESC ")
	    + " limit " + pageTop + "," + pageSize;
	try {
	    ResultSet aResultSet = OurSQL.executeQuery(sql);
	    while (aResultSet.next()) {
		// Category and status come from the report's type and theStatus, not from the row.
		contents.add(new Symbol(aResultSet.getLong("symID"),
					aResultSet.getString("symName"),
					type,
					theStatus,
					aResultSet.getString("psymName"),
					aResultSet.getLong("pCatID"),
					aResultSet.getString("filName")));
	    }
	} catch (SQLException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Return the symbol at the given index on the current page.
     */

    public Symbol getElementAt(int index) {
	// index is relative to the current page, from 0 to the page's size minus 1. Anything outside
	// that range throws ArrayIndexOutOfBoundsException.
	return (Symbol) contents.elementAt(index);
    }

}
