package com.cymeren.apps.krakatau.metrics.report;

class SymbolHeader{
/**
* attribute of class
* name of symbol
*/
	public String symbolName="";
	public long symbolID=0;

/**
* contructor requires a symbol name
* @param	String sName	:name of symbol, initializes symbolName
*/
	public SymbolHeader(String sName, long id){
		super();
		symbolName=sName;
		symbolID=id;
	}
}
