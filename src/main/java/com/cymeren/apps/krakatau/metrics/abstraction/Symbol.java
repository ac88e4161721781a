package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.OurSQL;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class representing any generic symbol
 *
 */
public class Symbol {
	
	// basic idea associated with symbol
	protected long    theID;        ///< symbol ID
	protected long    theParID = -1;   ///< parent ID
	protected long    theCatID;     ///< category ID
	protected String  theName;      ///< symbol name

	protected Metrics theMetrics;   ///< metrics of a symbol
	protected int     theStatus;    ///< status of symbol (violating, incl/excl)
	protected String  theParentName; ///< name of parent symbol

	protected long    theParentCatID; ///< category ID of parent symbol
	protected String  theFileName;   ///< symbol source file name
	protected String  theHierName;   ///< entire parent hierarchy
	protected long    theDepth;      ///< depth of a call or inheritance tree

	/// boolean flag for container nodes as to whether or not any
	/// of its children are violating
	protected boolean theViolating;	

	/**
	 * Default constructor
	 */
	public Symbol() {
		theID = -1;
	}

	/**
	 * Contstruct info based only on ID
	 */
	public Symbol(long id) throws SQLException {
		theID = id;	
		theStatus = 1;

		// obtain associated information
		obtainInfo();

		// metrics calculated based on current status
		theMetrics = null;
	}

	/**
	 * Constructor with basic information to be set as soon as the
	 * symbol is found
	 */
	public Symbol(long id, String name, int category, int status) {
		theID = id;
		theName = name;
		theCatID = category;
		theStatus = status;

		// metrics calculated based on current status
		theMetrics = null;
	}

        /**
	 * Constructor with basic information to be set as soon as the
	 * symbol is found, including theHierName and theDepth
	 */
	public Symbol(long id, String name, int category, int status, String hierName,
                      int depth) {
		theID = id;
		theName = name;
		theCatID = category;
		theStatus = status;
                theHierName = hierName;
                theDepth = depth;

		// metrics calculated based on current status
		theMetrics = null;
	}

	/**
	 * Constructor with all information, used for some queries
	 */
	public Symbol(long id, String name, int category, int status,
		String parName, long parCatID, String parFile) {
		theID = id;
		theName = name;
		theCatID = category;
		theStatus = status;
		theParentName = parName;
		theParentCatID = parCatID;
		theFileName = parFile;

		// metrics calculated based on current status
		theMetrics = null;	
	}

	/**
	 * Obtain basic childless information associated with this symbol ID
	 */
	protected void obtainInfo() throws SQLException {
	  // obtain basic information now assume symbol given
	  ResultSet rs = 
                 OurSQL.executeQuery("SELECT symName,symParentID,catID FROM "+
                    "symbol WHERE symID="+theID);
	  if(rs.next()) {
	    theName = rs.getString("symName");
	    theParID = rs.getLong("symParentID");
	    theCatID = rs.getLong("catID");
	  }
	}

	/**
	 * Return the ID
	 */
	public long getID() {
		return theID;
	}

	/**
	 * Return the name
	 */
	public String getName() {
		return theName;
	}

	/**
	 * Return the category
	 */
	public long getCategory() {
		return theCatID;
	}

	/**
	 * Set a new name
	 */
	public void setName(String name) {
		theName = name;
	}

	/**
	 * Set status of this symbol
	 */
	public void setStatus(int stat) {
		theStatus = stat;
	}
	
	/**
	 * Return the current status
	 */
	public int getStatus() {
		return theStatus;
	}

	/**
	 * Return the parent's name
	 */
	public String getParentName() {
		return theParentName;
	}

	/**
	 * Return the parent's category ID
	 */
	public long getParentCatID() {
	  return theParentCatID;
	}

	/**
	 * Return the parent symbol, null if the parent is not known
	 */
	public Symbol getParentSymbol() throws SQLException {
		if(theParID < 0)
			return null;

		return new Symbol(theParID);
	}
	
	/**
	 * Return filename of origin
	 */
	public String getFileName() {
		return theFileName;
	}

	/**
	 * Return hierachical name
	 */
	public String getHierName() {
		return theHierName;
	}

	/**
	 * Return depth of a node of a hierarchical tree
	 */
	public long getDepth() {
		return theDepth;
	}

	/**
	 * Fetch the metric list fo this symbol
	 */
	public Metrics getMetrics() throws SQLException {
		if(theMetrics==null)
			theMetrics = new Metrics(theID, theStatus);

		return theMetrics;
	}

	/**
	 * Return Symbol as a string for logging etc
	 */
	public String toString() {
		return theName;
	}
}
