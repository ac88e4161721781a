/*
 * Holds a symbol's name and id and, on first request, builds its slash separated path by walking
 * parent symbols, adding one depth step per parent. getHierarchicalName computes and caches both
 * values in the public fields; getDepth runs it while depth is still negative.
 */
package com.cymeren.apps.pm.metrics.report;

import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;

import java.sql.SQLException;

/** Symbol header details */
class SymbolHeader {
	
	public String symbolName = "";
	public String hierarchicalName ="";
	public long	  symbolID = 0;
	public int depth = -1;
	protected final String SLASH = "/";
	
	public SymbolHeader(String symbName, long symbID) throws SQLException {
		symbolName 		= symbName;
		symbolID 	 	= symbID;		 			 	
	}

	
	public int getDepth() throws SQLException{
		if (depth < 0) {
			//do full calcs
			getHierarchicalName();
		} 
		return depth;
	}
	
	
	public String getHierarchicalName() throws SQLException { //calculates the hierarchical name once and stores
		//it in the hierarchicalName variable (the depth is calculated as well)
		if (hierarchicalName.equals("")) {

			depth = 0;

			if (symbolID == 1) {
				hierarchicalName = SLASH;
				return SLASH;
			}

			Symbol symbol = new Symbol(symbolID);
			hierarchicalName = symbol.getName();
			Symbol parentSymbol = symbol.getParentSymbol();
			String separator = "";

			// Example: symbol B whose parent A has parent id 1 gives "A/B", then "/A/B", with
			// depth 2; the walk stops when the current id is 1 or no parent exists.
			while (parentSymbol != null && symbol.getID() > 1) {

				if (parentSymbol.getID() > 1)
				{
					separator = parentSymbol.getName() + SLASH;
				}
				else
				{
					separator = SLASH;
				}

				hierarchicalName = separator + hierarchicalName;

				symbol = parentSymbol;
				parentSymbol = symbol.getParentSymbol();
				depth++;
			}
		}

		return hierarchicalName;
	}
	
}
