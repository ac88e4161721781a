package com.cymeren.apps.krakatau.metrics.report;

import java.sql.SQLException;

public class SymbolHeader{
/**
* attribute of class
* name of symbol
*/
	public String symbolName = "";
	public String hierarchicalName = "";
	public long symbolID = 0L;

	public int status = 1;
	public int depth = -1;

	protected final String SLASH = "/";

/**
* contructor requires a symbol name
* @param	String sName	:name of symbol, initializes symbolName
*/
	public SymbolHeader(String aSymbolName, long aSymbolID) throws SQLException {
		super();
		symbolName = aSymbolName;
		symbolID = aSymbolID;
	}
	
	
	public SymbolHeader(String aSymbolName, long aSymbolID, int aStatus) throws SQLException {
		this(aSymbolName,aSymbolID);
		status = aStatus;
	}
}
