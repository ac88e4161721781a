package com.cymeren.apps.krakatau.metrics.information;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.metrics.StateSupplier;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricDetails;
import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.utilities.StringVector;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The class MetricInformation holds details for all the metrics (both user.
 * defined and otherwise). It also keeps track of the active states for all the
 * metrics.
 */

public class MetricInformation {

  /**
   * Metric descriptions keyed by metric type ID
   */

  public static TreeMap metricNames;

  public static final String SORT_ASCENDING = "SORT_ASCENDING";
  public static final String SORT_DESCENDING = "SORT_DESCENDING";
  public static final int SORT_BY_NAME = -100;
  public static final String DESCRIPTION_CODE = "mttCode";
  public static final String DESCRIPTION_NAME = "mttName";

  public static final String LOC = "LOC";
  public static final String Name = "Name";
  public static String CURRENT_METRIC = LOC;

  /**
   * Constants for various selection options for metrics
   */

  public static final int PROJECT_METRICS = 1;
  /**
   * These values index METRIC_TYPE_NAMES and are stored in TYPE_MAP, so they must match that
   * array's order.
   */
  public static final int PACKAGE_METRICS = 2;
  public static final int NAMESPACE_METRICS = 3;
  public static final int FILE_METRICS = 4;
  public static final int CLASS_METRICS = 5;
  public static final int INTERFACE_METRICS = 6;
  public static final int METHOD_METRICS = 7;

  public static final int ALL_METRICS = 8;
  public static final int CHOSEN_METRICS = 10;

  public static final int ABSOL_METCAT = 0;
  public static final int DELTA_METCAT = 1;
  public static final int ALL_METCAT = 99;

  /**
   * Set max no of different metric categories
   */

  protected static final int MAX_TYPES = 10;

  /**
   * Mappings for metric types in metric result arrays.
   */

  protected static int[] TYPE_MAP;

  /**
   * Number of meaningful elements in typeMap
   */

  protected static int theNTypes;

  /**
   * Metric table name
   */

  protected static String theMetricTableName;

  /**
   * Prefix for temporary result tables
   */

  public static final String RESULT_PREFIX = "result";

  /**
   * Prefix for sorted versions of temporary result tables
   */

  public static final String SORTED_PREFIX = "sorted";

  /**
   * Prefix for xml report tables
   */

  public static final String REPORT_PREFIX = "report";

  /**
   * Prefix for xml violation tables
   */

  public static final String VIOL_PREFIX = "viol";

  /**
   * Prefix used for listing symbols
   */

  public static final String SYMBOL_NORMAL = "symbol";

  /**
   * Prefix used for listing symbols in comparison reports
   */

  public static final String SYMBOL_COMPARISON = "symbolcomp";

  /**
   * Prefix used for listing symbols which are marked as deleted in the current
   * implementation of comparison reports
   */

  public static final String SYMBOL_DELETED = "symboldel";

  /**
   * Prefix used for listing symbols (metrics)
   */

  public static final String METRIC_NORMAL = "metric";

  /**
   * Prefix used for listing symbols (metrics) in comparison reports (absolute)
   */

  public static final String METRIC_COMPARISON = "metriccomp";

  /**
   * Prefix used for listing symbols (metrics) in comparison reports (delta)
   */

  public static final String METRIC_DELETED = "metricdel";

  /**
   * Strings for mapping map types to their full names
   */

  public static final String[] METRIC_TYPE_NAMES = { "", "Project", "Package",
      "Namespace", "File", "Class", "Interface", "Method"};

  /**
   * Define possible states for metrics. {upper,lower}Bound and
   * {upper,lower}BoundActive collectively define the bounds for the metric.
   */

  protected static State[][] theStates;

  /**
   * Status of a symbol in the repositories of the current model and the
   * baseline model to be used in model comparison
   */

  public static final int STATUS_CHANGED = 0;
  public static final int STATUS_UNCHANGED = 1;
  public static final int STATUS_NEW = 2;
  public static final int STATUS_DELETED = 3;
  /**
   * STATUS_NAME, STATUS_MNEMONIC and STATUS_COLOUR are indexed by the STATUS_* values, so their
   * order must follow those constants.
   */
  public static final String[] STATUS_NAME = { "Changed", "Unchanged", "New",
      "Deleted"};
  public static final String[] STATUS_MNEMONIC = { "C", "U", "N", "D"};
  public static final Color[] STATUS_COLOUR = { new Color(0x99, 0x00, 0x00),
      Color.black, new Color(0x11, 0x66, 0x11), new Color(0x00, 0x00, 0x99)};

  /**
   * Space allocated for metric codes in reports
   */

  public static final int LONGEST_METRIC_CODE = 10;

  /**
   * TreeMap for storing helpIDs
   */

  protected static TreeMap theHelpIDMap;

  /**
   * Initialise MetricInformation for the specified application.
   */

  public static void initialise(String metricTableName) {
    // Must run before any other lookup, since TYPE_MAP and theNTypes have to be filled before
    // buildMetricsUsedMap reads them.
    theMetricTableName = metricTableName;

    // Holds at most MAX_TYPES entries; JAVA fills 6 and CPP 4.
    TYPE_MAP = new int[MAX_TYPES];

    theNTypes = 0;

    // Insertion order fixes the mapped indices used by theStates and every getMapped* method; any
    // other language leaves theNTypes at 0, so no states are built.
    if (ApplicationInformation.getLanguage() == ApplicationInformation.JAVA) {
      TYPE_MAP[theNTypes++] = PROJECT_METRICS;
      TYPE_MAP[theNTypes++] = PACKAGE_METRICS;
      TYPE_MAP[theNTypes++] = FILE_METRICS;
      TYPE_MAP[theNTypes++] = CLASS_METRICS;
      TYPE_MAP[theNTypes++] = INTERFACE_METRICS;
      TYPE_MAP[theNTypes++] = METHOD_METRICS;
    } else if (ApplicationInformation.getLanguage() == ApplicationInformation.CPP) {
      TYPE_MAP[theNTypes++] = PROJECT_METRICS;
      TYPE_MAP[theNTypes++] = FILE_METRICS;
      TYPE_MAP[theNTypes++] = CLASS_METRICS;
      TYPE_MAP[theNTypes++] = METHOD_METRICS;
    }

    try {

      // metricused is rebuilt on every call; a failure here is only printed, and the map is still
      // built.
      OurSQL.executeQuery("drop table if exists metricused");
      OurSQL.executeQuery("create table if not exists metricused ( mttID int not null )");
      OurSQL.executeQuery("insert metricused select distinct mttID" + " from "
          + theMetricTableName + " order by mttid");
    } catch (SQLException e) {
      e.printStackTrace();
    }

    buildMetricsUsedMap();
  } // initialise()

  /**
   * Build code<->metric map
   */

  public static void buildMetricsUsedMap() {
    // The first index is the mapped index from TYPE_MAP, not the *_METRICS constant.
    theStates = new State[MAX_TYPES][];

    int noOfMetricTypesUsed = 0;
    Vector states;

    try {
      // The map is replaced before querying, so an SQL failure leaves it empty or partly filled.
      metricNames = new TreeMap();

      String query = "select mttID,mttCode,mttName from metrictype where mttID in (";

      for (int m = 0; m < theNTypes; m++) {
        states = StateSupplier.getStates(TYPE_MAP[m]);

        theStates[m] = new State[states.size()];

        for (int c = 0; c < states.size(); c++) {
          theStates[m][c] = (State)states.elementAt(c);

          query = query
              + ((State)states.elementAt(c)).getID() + ",";

          noOfMetricTypesUsed++;
        }
      } // for

      // Execute query only if any metric types are used
      if (noOfMetricTypesUsed > 0) {
        ResultSet rsCodes = null;

        // Drop the trailing comma: "in (3,5," becomes "in (3,5)". The guard above ensures at least
        // one ID is in the list.
        query = query.substring(0, query.length() - 1) + ")";

        rsCodes = OurSQL.executeQuery(query);
        while (rsCodes.next()) {

          // Keys are mttID strings, so they sort as text: "12" comes before "3".
          metricNames.put( rsCodes.getString("mttID"), new MetricDescription(
          rsCodes.getString("mttCode"), rsCodes.getString("mttName")));
        } // while()
      } // if()
    } catch (SQLException e) {
      e.printStackTrace();
    }
  } // buildMetricsUsedMap()

  /**
   * Find corresponding mapped type, given application specific metric type
   * 
   * @param metricType metric type to look up
   */

  public static int getMappedIndex(int metricType) {
    for (int m = 0; m < theNTypes; m++)
      if (TYPE_MAP[m] == metricType) return m;

    // A metricType missing from TYPE_MAP yields 0, the first mapped index, so callers then read
    // the first type's states without any error.
    return 0;
  } // getMappedIndex()

  /**
   * Get metric type, given mapped one
   */

  public static int getMappedType(int mappedIndex) {
    if (mappedIndex < 0 || mappedIndex >= theNTypes) return 0;

    return TYPE_MAP[mappedIndex];
  } // getMappedType()

  /**
   * Get full name of metric type, given mapped ID
   */

  public static String getMappedTypeName(int mappedIndex) {
    if (mappedIndex < 0 || mappedIndex >= theNTypes)
      return "";
    else {
      // Example: under JAVA, index 2 gives TYPE_MAP[2] = FILE_METRICS (4), i.e. "File"; under CPP
      // the same index gives "Class".
      return METRIC_TYPE_NAMES[TYPE_MAP[mappedIndex]];
    }
  } // getMappedTypeName()

  /**
   * Builds the actual tables used to store data for charting
   */

  public static void buildResultTables(Statement stmt) throws SQLException {
    // Build temporary result tables using mttIDs
    createResultTable(stmt, FILE_METRICS);
    // PACKAGE and INTERFACE result tables exist only for JAVA; no table is built for
    // PROJECT_METRICS.
    createResultTable(stmt, CLASS_METRICS);
    createResultTable(stmt, METHOD_METRICS);

    if (ApplicationInformation.getLanguage() == ApplicationInformation.JAVA) {
      createResultTable(stmt, PACKAGE_METRICS);
      createResultTable(stmt, INTERFACE_METRICS);
    }
  } // buildResultTables()

  /**
   * Creates a result table for working with metric values
   * 
   * @param stmt Statement with a database connection
   * @param catID metric category ID (from MetricInformation)
   */

  public static void createResultTable(Statement stmt, int catID)
      throws SQLException {
    // Example: CLASS_METRICS gives "resultClass", lowered to "resultclass".
    String table = RESULT_PREFIX + METRIC_TYPE_NAMES[catID];
    table = table.toLowerCase();

    // A failed drop is ignored so that the create and insert still run.
    try {
      OurSQL.executeQuery("drop table if exists " + table);
    } catch (SQLException e) {
    }

    System.err.println("About to create : " + table);

    try {
      OurSQL.executeQuery("create table if not exists " + table
          + "  ( symID int not null, " + "    symName varchar (128) not null, "
          + "    mttID int not null, metValue real not null )");
    } catch (SQLException e) {
      e.printStackTrace();
    }

    try {
      // Copies only rows whose symbol is of category catID, joining metric values to symbol names.
      OurSQL.executeQuery("insert " + table
          + " select s.symID, s.symName, m.mttid, m.metvalue "
          + "   from metric m inner join symbol s " + "     on m.symid = s.symid "
          + "  where s.catid=" + catID);
    } catch (SQLException sex) {
      sex.printStackTrace();
    }
  } // createResultTable()

  /**
   * Gets names or codes of metrics given their IDs
   * 
   * @param mttID Metric type ID
   * @param get DESCRIPTION_CODE for the code, otherwise the name
   * @return String containing metric code|name
   */

  private static String getDescriptionFromID(int mttID, String get) {
    String description = "";

    try {
      // Keys are stored as Strings, so the int ID is turned into text before the lookup.
      MetricDescription md = (MetricDescription)metricNames.get("" + mttID);

      // An unknown ID gives ""; any value of get other than DESCRIPTION_CODE gives the name.
      if (md == null) return "";
      if (get.equals(DESCRIPTION_CODE))
        description = md.theCode;
      else
        description = md.theName;

    } catch (Exception ex) {
      ex.printStackTrace();
      description = "";
    }

    return description;
  } // getDescriptionFromID()

  /**
   * Gets metric code given its ID
   * 
   * @param mttID mttID Metric type ID
   * @return String containing metric code
   */

  public static String getCodeFromID(int mttID) {
    return getDescriptionFromID(mttID, DESCRIPTION_CODE);
  } // getCodeFromID()

  /**
   * Gets metric name given its ID
   * 
   * @param mttID mttID Metric type ID
   * @return String containing metric name
   */

  public static String getNameFromID(int mttID) {
    return getDescriptionFromID(mttID, DESCRIPTION_NAME);
  } // getNameFromID()

  /**
   * Escape single quotes in a string with a backslash
   * 
   * @param in input String
   * @return encoded String
   */

  public static String encode(String in) {
    String out = new String();

    // Returns the input itself when it has no quote; otherwise, e.g., O'Neil becomes O\'Neil.
    if (in.indexOf('\'') == -1) return in;

    for (int i = 0; i < in.length(); i++)
      if (in.charAt(i) == '\'')
        out = out + "\\'";
      else
        out = out + in.charAt(i);

    return out;
  } // encode()

  /**
   * Constructs String to be used in a SQL "where" clause to specify the
   * specified type of metrics from a database query
   * 
   * @param metricsType Metric type from MetricInformation
   * @return String to used in WHERE clause
   */

  public static String getMetricTypeWhere(int metricsType) {
    // Matches IDs by their leading decimal text, e.g. type 7 gives "(mttID like '7%')", which
    // matches 7, 70 and 712.
    return "(mttID like '" + metricsType + "%')";
  } // getMetricTypeWhere()

  /**
   * Returns number of metric types used
   * 
   * @return int with number of metric types
   */

  public static int getNoOfMetricTypes() {
    return theNTypes;
  } // getNoOfMetricTypes()

  /**
   * Returns a vector of strings with the requested metric descriptions (i.e.
   * either codes or names) for each of the metrics in the map of used metrics
   * 
   * @param metricsType int metric type (not used)
   * @param get DESCRIPTION_CODE for codes, otherwise names
   * @return StringVector containing all metric type codes|names
   */

  private static StringVector getMetricDescriptions(int metricsType, String get) {
    StringVector metricTypes = new StringVector();
    // Lists every metric in metricNames, in mttID key order, whatever metricsType is.
    for (MetricDescription md : (Collection<MetricDescription>)metricNames.values()) {
      if (get.equals(DESCRIPTION_CODE))
        metricTypes.addElement(md.theCode);
      else
        metricTypes.addElement(md.theName);
    }
    return metricTypes;
  } // getMetricDescriptions()

  /**
   * Gets metric codes given their type
   * 
   * @param metricsType Metric type
   * @return StringVector containing all metric type codes
   */

  public static StringVector getMetricCodes(int metricsType) {
    return getMetricDescriptions(metricsType, DESCRIPTION_CODE);
  } // getMetricCodes()

  /**
   * Gets metric names given their type
   * 
   * @param metricsType Metric type
   * @return StringVector containing all metric type names
   */

  public static StringVector getMetricNames(int metricsType) {
    return getMetricDescriptions(metricsType, DESCRIPTION_NAME);
  } // getMetricNames()

  /**
   * Gets metric description string given its ID
   * 
   * @param mttID Metric type ID
   * @param desc DESCRIPTION_CODE for the code, otherwise the name
   * @return description string
   */

  public static String getMetricDescription(int mttID, String desc) {
    MetricDescription md = (MetricDescription)metricNames.get("" + mttID);

    // An unknown ID gives "" rather than null.
    if (md != null) {
      if (desc.equals(DESCRIPTION_CODE))
        return md.theCode;
      else
        return md.theName;
    } else {
      System.err.println("null");
      return "";
    }
  } // getMetricDescription()

  /**
   * Gets metric code given its ID
   * 
   * @param mttID Metric type ID
   * @return metric code
   */

  public static String getMetricCode(int mttID) {
    return getMetricDescription(mttID, DESCRIPTION_CODE);
  } // getMetricCode()

  /**
   * Gets metric name given its ID
   * 
   * @param mttID Metric type ID
   * @return metric name
   */

  public static String getMetricName(int mttID) {
    return getMetricDescription(mttID, DESCRIPTION_NAME);
  } // getMetricName()

  /**
   * Returns IDs of metrics of the specified type and refine choice using option
   * list
   * 
   * @param metricType metric type
   * @param option ALL_METRICS or CHOSEN_METRICS
   * @param metCat see ABSOL_METCAT and DELTA_METCAT
   * @return an array of metric IDs
   */

  public static int[] getMetricIDs(int metricType, int option, int metCat) {
    Vector metricIDs = new Vector();

    int mapType = getMappedIndex(metricType);

    // Because && binds tighter than ||, ALL_METRICS takes every state and CHOSEN_METRICS only
    // chosen ones; any other option value selects nothing. An unmapped metricType reads index 0.
    for (int s = 0; s < theStates[mapType].length; s++)
      if ((option == ALL_METRICS || option == CHOSEN_METRICS
          && theStates[mapType][s].getChosen())
          && (metCat == ALL_METCAT || metCat == theStates[mapType][s].getMetCat()))
        metricIDs.addElement(new Integer(theStates[mapType][s].getID()));

    int[] metricIDArray = new int[metricIDs.size()];
    for (int m = 0; m < metricIDs.size(); m++)
      metricIDArray[m] = ((Integer)metricIDs.elementAt(m)).intValue();

    return metricIDArray;
  } // getMetricIDs()

  /**
   * Gets the metric values of a symbol, choosing the metric table by the
   * symbol's comparison status
   */

  public static TreeMap getMetricMap(long symID, int status, int metCat,
      int option) {
    TreeMap metricMap = new TreeMap();

    // For a changed symbol with all categories, absolute values come from the comparison table and
    // delta values from the normal table, both stored in one map keyed by mttID.
    if (status == MetricInformation.STATUS_CHANGED) {
      if (metCat == MetricInformation.ALL_METCAT) {
        getMetricMap(metricMap, MetricInformation.METRIC_COMPARISON, symID,
            MetricInformation.ABSOL_METCAT, option);
        getMetricMap(metricMap, MetricInformation.METRIC_NORMAL, symID,
            MetricInformation.DELTA_METCAT, option);
      } else
        // only considers 1 category
        getMetricMap(metricMap, MetricInformation.METRIC_COMPARISON, symID,
            metCat, option);
    } else if (status == MetricInformation.STATUS_DELETED) {
      getMetricMap(metricMap, MetricInformation.METRIC_DELETED, symID, metCat,
          option);
    } else {
      getMetricMap(metricMap, MetricInformation.METRIC_NORMAL, symID, metCat,
          option);
    }

    return metricMap;
  } // getMetricMap()

  /**
   * Queries database to get metric values for the given entities
   * 
   * @param metrics TreeMap in which to store mttIDs and MetricDetails for the
   *            specified symbol
   * @param table metric table to query
   * @param symID Symbol identifier
   * @param metCat metric category, or ALL_METCAT
   * @param option ALL_METRICS or CHOSEN_METRICS
   * @return TreeMap with metrics keyed by metric type ID
   */

  protected static TreeMap getMetricMap(TreeMap metrics, String table,
      long symID, int metCat, int option) {

    int nMettypes = 0;
    String query = "SELECT m.mttID,m.metValue " + "  FROM " + table + " m "
        + " INNER JOIN metrictype t on m.mttID=t.mttID " + " WHERE m.symID="
        + symID;

    // Restrict to the given metric category
    if (metCat != MetricInformation.ALL_METCAT) query += " AND t.mtcID="
        + metCat;

    query += " AND m.mttID in (";

    // The IN list covers states of every mapped type, not only those of the symbol's category.
    for (int m = 0; m < theNTypes; m++) {

      for (int i = 0; i < theStates[m].length; i++) {
        // Same precedence rule as in getMetricIDs: ALL_METRICS takes every state, CHOSEN_METRICS
        // only chosen ones.
        if (option == ALL_METRICS || option == CHOSEN_METRICS
            && theStates[m][i].getChosen()) {
          query += theStates[m][i].getID() + ",";
          nMettypes++;
        }
      }
    } // for

    // With no IDs the IN list would be empty, so the map is returned unchanged without querying.
    if (nMettypes == 0) return metrics;

    query = query.substring(0, query.length() - 1) + ")";

    ResultSet rsMetrics = null;
    try {
      rsMetrics = OurSQL.executeQuery(query);
      while (rsMetrics.next()) {
        // Rows whose mttID has no State are skipped; each kept value has that State's bounds
        // applied.
        State state = getState(rsMetrics.getLong("mttID"));
        if (state != null) {
          MetricDetails md = new MetricDetails(rsMetrics.getDouble("metValue"));
          md.checkBounds(state);
          metrics.put(rsMetrics.getString("mttID"), md);
        }
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return metrics;
  } // getMetricMap()

  public static TreeMap getChosenMetricDetails(Metrics metrics) {
    TreeMap retMap = new TreeMap();

    MetricDetails md = null;
    for (int m = 0; m < theNTypes; m++)
      for (int i = 0; i < theStates[m].length; i++) {
        // Keys are the ID as a String, matching the keys used by metricNames.
        if (!theStates[m][i].getChosen()) continue;
        md = metrics.getMetricDetails(theStates[m][i].getID());
        if (md == null) continue;
        md.checkBounds(theStates[m][i]); // apply this state's bounds

        retMap.put("" + theStates[m][i].getID(), md);
      }

    return retMap;
  } // getChosenMetricDetails()

  /**
   * mapType is already a mapped index, unlike the metricType passed to getMetricIDs and getStates.
   */
  public static String buildMetricIDString(int mapType, int option, int metCat) {
    String ids = "(";

    for (int i = 0; i < theStates[mapType].length; i++)
      if ((option == ALL_METRICS || option == CHOSEN_METRICS
          && theStates[mapType][i].getChosen())
          && (metCat == ALL_METCAT || metCat == theStates[mapType][i].getMetCat()))
        ids += theStates[mapType][i].getID() + ",";

    return ids.substring(0, ids.length() - 1) + ")";
  } // buildMetricIDString()

  public static State[] getStates(int metricType, int option, int metCat) {
    Vector metricIDs = new Vector();

    // Same filter as getMetricIDs, but returns the State objects instead of their IDs.
    int mapType = getMappedIndex(metricType);

    for (int s = 0; s < theStates[mapType].length; s++)
      if ((option == ALL_METRICS || option == CHOSEN_METRICS
          && theStates[mapType][s].getChosen())
          && (metCat == ALL_METCAT || metCat == theStates[mapType][s].getMetCat()))
        metricIDs.addElement(theStates[mapType][s]);

    State[] stateArray = new State[metricIDs.size()];
    for (int m = 0; m < metricIDs.size(); m++)
      stateArray[m] = (State)metricIDs.elementAt(m);

    return stateArray;
  } // getStates()

  /**
   * Linear scan across all mapped types; the first State with this ID wins, and null means none
   * matched.
   */
  public static State getState(long ID) {
    for (int m = 0; m < theNTypes; m++)
      for (int i = 0; i < theStates[m].length; i++)
        if (theStates[m][i].getID() == ID) return theStates[m][i];

    return null;
  } // getState()

  public static long getHelpID(long ID) {
    // Stays 0 when no row matches or the query fails.
    long helpID = 0;
    try {
      ResultSet rs = OurSQL.executeQuery("select hlpID from metrictype where mttID="
          + ID);
      if (rs.next()) helpID = rs.getLong("hlpID");
    } catch (SQLException ex) {
      ex.printStackTrace();
    }
    return helpID;
  } // getHelpID()

} // class MetricInformation
