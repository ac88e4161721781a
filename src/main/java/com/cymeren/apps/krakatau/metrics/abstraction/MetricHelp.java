/*
 * Loads the code, name, formula and help text of one metric from a separate help database when
 * constructed, and exposes them through getters. If no row matches or the query fails, the fields
 * stay null.
 */
package com.cymeren.apps.krakatau.metrics.abstraction;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MetricHelp {
	protected static String HELP_DB = "help";
  protected String theCode,theName,theHelp,theFormula;

	public MetricHelp(long mttID) {
		Connection theConnection = null;
		try {
			theConnection = OurSQL.createConnection(HELP_DB);
			Statement  theStatement = theConnection.createStatement();
			// The metric ID is first mapped to a help ID, which is the key of the help table.
			ResultSet theResultSet = theStatement.executeQuery("select mttCode,mttName,mttFormula,mttHelp from metrichelp where hlpID="+MetricInformation.getHelpID(mttID));
			if (theResultSet.next()) {
				theCode    = theResultSet.getString("mttCode");
				theName    = theResultSet.getString("mttName");
				theFormula = theResultSet.getString("mttFormula");
				theHelp    = theResultSet.getString("mttHelp");
			}
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		finally {
			try {
				// Closing in finally releases the connection whether the query succeeded or threw.
				if (theConnection != null) theConnection.close();
			}
			catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
	}

  public String getCode() {
    return theCode;
  }
	public String getName() {
		return theName;
	}
	public String getFormula() {
		return theFormula;
	}
	public String getHelp() {
		return theHelp;
	}
}
