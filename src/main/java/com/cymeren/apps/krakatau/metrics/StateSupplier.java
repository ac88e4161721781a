/*
 * Loads and saves per-metric-type settings (chosen flag, upper and lower bounds and whether each
 * bound is active) in the metrictype table through OurSQL. Flags are stored as integers, read as
 * booleans and written back as 1 or 0.
 */
package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.information.State;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class StateSupplier {
  private StateSupplier() {}

  /**
   * Any nonzero column value counts as true, so 2 or -1 also read as chosen or active.
   */
  private static boolean int2Bool(int i) {
    return (i == 0) ? false : true;
  }

  private static int bool2Int(boolean b) {
    return (b) ? 1 : 0;
  }

  public static State getState(int mttID) throws SQLException {
    ResultSet theResultSet = OurSQL.executeQuery("select mtcID,mttChosen," + "mttUBound,mttUBoundAct," + "mttLBound,mttLBoundAct " + "from metrictype where mttID=" + mttID);
    // Only the first matching row is used; null is returned when no row has this ID.
    if (theResultSet.next())
      return new State(mttID, theResultSet.getInt("mtcID"), int2Bool(theResultSet.getInt("mttChosen")), theResultSet.getDouble("mttUBound"), int2Bool(theResultSet.getInt("mttUBoundAct")), theResultSet.getDouble("mttLBound"), int2Bool(theResultSet.getInt("mttLBoundAct")));
    else
      return null;
  }

  public static void setState(State theState) throws SQLException {
    // Overwrites all five settings of the row at once, so every field of the passed State must
    // hold the wanted value.
    OurSQL.executeQuery("update metrictype set " + "   mttChosen=" + bool2Int(theState.theChosen) + "," + "   mttLBound=" + theState.theLBound + "," + "mttLBoundAct=" + bool2Int(theState.theLBoundActive) + "," + "   mttUBound=" + theState.theUBound + "," + "mttUBoundAct=" + bool2Int(theState.theUBoundActive) + " where mttID=" + theState.theID);
  }

  public static Vector getStates(int metricCategory) throws SQLException {
    Vector theVector = new Vector();
    // The inner join keeps only metric types that have a metricused row, and distinct removes the
    // repeats that several such rows would produce. The like filter matches IDs whose text starts
    // with the category, e.g. 3 matches 3, 31 and 305.
    ResultSet theResultSet =
    OurSQL.executeQuery("select distinct " +
                        "t.mttID,t.mtcID,t.mttChosen," +
                        "t.mttUBound,t.mttUBoundAct," +
                        "t.mttLBound,t.mttLBoundAct " +
                        "from metrictype t " +
                        "inner join metricused u on " +
                        "t.mttID = u.mttID " +
                        "where t.mttID like '" + metricCategory + "%'" +
                        " order by t.mttCode");
    while (theResultSet.next())
      theVector.addElement(new State(theResultSet.getInt("mttID"), theResultSet.getInt("mtcID"), int2Bool(theResultSet.getInt("mttChosen")), theResultSet.getDouble("mttUBound"), int2Bool(theResultSet.getInt("mttUBoundAct")), theResultSet.getDouble("mttLBound"), int2Bool(theResultSet.getInt("mttLBoundAct"))));
    return theVector;
  }
}
