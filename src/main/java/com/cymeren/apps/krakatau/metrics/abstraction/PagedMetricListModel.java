package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class PagedMetricListModel extends DefaultListModel {
	private String SORT_DIRECTION = MetricInformation.SORT_ASCENDING;
	private String CURRENT_SORT_BY = "";
	private String sql;
	private static final int ITEMS_PER_PAGE = 250;

	Vector contents = new Vector();

	// reference to associated sql result and sorted tables
	protected String resultTableName;
	protected String sortedTableName;

	protected int sortField;
	protected String sortDirection;

	protected int type;
	protected int theStatus;

	// paging info
	protected long numItems;
	protected long pageSize;
	protected long pageTop;
	protected long pageItems;
	protected long firstPage;
	protected long lastPage;
	protected long currentPage;

	// housekeeping
	protected Statement theStatement;

	public PagedMetricListModel(Statement theStatement, String queryName,
			int sortField, String sortDirection, int type, int theStatus) {
		// reference sql stuff
		this.type = type;
		this.theStatement = theStatement;
		this.theStatus = theStatus;

		// derive query table names
		resultTableName = "result" + queryName;
		resultTableName = resultTableName.toLowerCase();
		// Names are lowercased; queryName "Foo" gives "resultfoo" and "sortedresultfoo".
		sortedTableName = "sorted" + resultTableName;
		sortedTableName = sortedTableName.toLowerCase();

		// set number of data items per page
		pageSize = ITEMS_PER_PAGE;

		// sort contents and paginate
		sort(sortField, sortDirection);
	}

	public void createSortedResultTable() throws SQLException {
		String direction;

		// Only an exact match with MetricInformation.SORT_ASCENDING sorts ascending; any other
		// value sorts descending, and a null direction throws.
		if (sortDirection.equals(SORT_DIRECTION)) {
			direction = " ASC ";
		} else {
			direction = " DESC ";
		}

		// depose of old result query oid table
		try {
			// Drop first so the create below always builds an empty table and the insert does not
			// add to old rows; failures here are ignored.
			sql = "drop table if exists " + sortedTableName;
			theStatement.executeUpdate(sql);
		} catch (SQLException sql) {
		}

		// create sorted result query oid table
		try {

			sql = "create table if not exists " + sortedTableName
					+ "  ( symID int not null, "
					+ "    symName varchar (128) not null )";
			theStatement.executeUpdate(sql);

		} catch (SQLException sql) {
		}

		// move query oids to sorted table and sort
		if (sortField == MetricInformation.SORT_BY_NAME) { // special case for leaf nodes
			sql = "insert " + sortedTableName + " select distinct"
					+ " symID, symName" + " from " + resultTableName
					+ " order by symName" + direction;
		} else {
			// Metric sorts keep only rows whose mttID equals sortField, so the sorted table can
			// hold fewer symbols than the result table.
			sql = "insert " + sortedTableName + " select distinct"
					+ " symID, symName" + " from " + resultTableName
					+ " where mttID = " + sortField + " order by metValue "
					+ direction;
		}
		// An insert failure is not caught here; sort() only prints it and keeps the previous page
		// contents.
		theStatement.executeUpdate(sql);

		// paginate result query oids
		paginateSortedResultTable();
	}

	/**
	 * Set paging info of current sequence of contents
	 */
	protected void paginateSortedResultTable() throws SQLException {
		// determine items on contents
		String countSql = "select count(*) as recCount from " + sortedTableName;
		ResultSet rs = theStatement.executeQuery(countSql);
		if (rs.next()) {
			numItems = rs.getLong("recCount");
		}

		if (numItems > 0) { // calculate pages and reset pointers
			// pages = number of items / pageSize + 1 if there is a remainder
			lastPage = numItems / pageSize;

			// adjust for remainder
			if (numItems % pageSize != 0) {
				// Round up to whole pages: 501 items with 250 per page give 2 pages plus 1 for the
				// remainder, so 3.
				lastPage++;
			}

			// reset paging pointers
			firstPage = 1;
			currentPage = 1;
			pageTop = 0; // recall that mysql paging starts with 0
		} else { // reset page information
			firstPage = lastPage = currentPage = pageTop = 0;
		}
	}

	/**
	 * Read current page from datasource
	 */
	private void readCurrentPage() {
		contents = new Vector();
		// Page 0 means the sorted table is empty, so the list stays empty.
		if (currentPage == 0)
			return;

		// Convert the 1-based page to a 0-based row offset, so page 3 starts at row 500.
		pageTop = (currentPage - 1) * pageSize;
		if (pageTop < 0)
			pageTop = 0;

		// fetch page records
		sql = "select symID, symName" + " from " + sortedTableName + " limit "
				+ pageTop + "," + pageSize;

		try {
			ResultSet rs = theStatement.executeQuery(sql);
			while (rs.next()) {
				contents.add(new Symbol(rs.getLong("symID"), rs
						.getString("symName"), type, theStatus));
			}
		} catch (SQLException sqle) {
			// Rows read before the error stay in contents.
			System.err
					.println("SQL error in PagedMetricListModel.readCurrentPage");
			return;
		}
	}

	/**
	 * Out-of-range indexes give null instead of throwing.
	 */
	public Object getElementAt(int index) {
		if (index >= 0 && index < contents.size())
			return contents.elementAt(index);
		else
			return null;
	}

	public void reload() {
		fireContentsChanged(this, 0, contents.size() - 1);
	}

	public String getLocationInfo() {
		return new String("Page " + currentPage + " of " + lastPage);
	}

	public boolean hasFirstPage() {
		return (currentPage > firstPage);
	}

	public boolean hasLastPage() {
		return (currentPage < lastPage);
	}

	public boolean hasPrevPage() {
		return (currentPage > firstPage);
	}

	public boolean hasNextPage() {
		return (currentPage < lastPage);
	}

	public void moveFirstPage() {
		if (hasFirstPage()) {
			currentPage = firstPage;
			readCurrentPage();
		}
	}

	public void moveLastPage() {
		if (hasLastPage()) {
			currentPage = lastPage;
			readCurrentPage();
		}
	}

	public void movePrevPage() {
		if (hasPrevPage()) {
			currentPage--;
			readCurrentPage();
		}
	}

	public void moveNextPage() {
		if (hasNextPage()) {
			currentPage++;
			readCurrentPage();
		}
	}

	/**
	 * Re-sorting always returns to page 1. Neither this nor the page moves notify listeners; call
	 * reload() afterwards.
	 */
	public void sort(int sortField, String sortDirection) {
		this.sortField = sortField;
		this.sortDirection = sortDirection;

		try {
			createSortedResultTable();
			readCurrentPage();
		} catch (SQLException sql) {
			sql.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return contents.size();
	}

}
