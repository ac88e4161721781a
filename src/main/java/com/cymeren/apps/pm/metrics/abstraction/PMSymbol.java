/*
 * Loads a symbol's name and category from the symbol table, or from symboldel when deleted. For
 * live symbols, the comparison status from symbolcomp replaces the default of 1.
 */
package com.cymeren.apps.pm.metrics.abstraction;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.pm.information.PMInformation;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PMSymbol extends Symbol
{
	public PMSymbol(long id,boolean deleted) throws SQLException
	{
		theID=id;
		// status 3 marks a deleted symbol
		if(deleted){theStatus=3;}
		else{theStatus=1;}
		// This must run after the status is set, because the status decides which table is read.
		obtainInfo();
		theMetrics=null;
	}

	public boolean isDeleted(){return theStatus==3;}

	protected void obtainInfo() throws SQLException
	{
		String database="symbol";
		if(theStatus==3){database="symboldel";}
		ResultSet results=OurSQL.executeQuery("SELECT symName,catID FROM "+database+" WHERE symID="+theID);
		// With no matching row, the name and category stay unset.
		if(results.next())
		{
			theName=results.getString("symName");
			theCatID = results.getLong("catID");
		}
		// Deleted symbols keep status 3 and are not looked up in symbolcomp.
		if(theStatus!=3)
		{
			results=OurSQL.executeQuery("SELECT mttStatus FROM symbolcomp WHERE symID="+theID);
			if(results.next())
				theStatus=results.getInt("mttStatus");
		}
	}

	public String getShortName()
	{
		// only file symbols (category 4) carry the base directory prefix
		if(theCatID!=4L){return this.theName;}
		else
		{
			int index;
			if(theStatus==3){index=PMInformation.getOldBaseDirLen();}
			else{index=PMInformation.getNewBaseDirLen();}
			String nodename=this.theName;
			// With a base length of 4, "/src/A.java" becomes "A.java"; names not longer than the
			// prefix are returned whole.
			if(nodename.length()>index){return nodename.substring(index,nodename.length());}
			else{return this.theName;}
		}
	}
}
