package com.cymeren.apps.pm.metrics;

import com.cymeren.apps.krakatau.metrics.ListViewPanel;
import com.cymeren.apps.krakatau.metrics.MetricDisplayPanel;
import com.cymeren.apps.krakatau.metrics.MetricDisplayTree;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.krakatau.metrics.ReportHandler;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.pm.information.PMInformation;
import com.cymeren.apps.pm.metrics.abstraction.PMProjectNode;
import com.cymeren.apps.pm.metrics.report.PMReport;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.information.ApplicationInformation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.help.HelpSet;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/**
 * This creates the window that allows the user to view the metrics and
 * violations for the entire project.
 */
public class PMMetricDisplayWindow extends MetricDisplayWindow
{
    // The statement for accessing the old symbol table.
    Statement theOldStatement;

    // The statement for accessing the new symbol table.
    Statement theNewStatement;
    
    // The base directory length.
    int theBaseDirLen;

    /**
     * Class to handle the report menu items, both new-report, and
     * viol-report.
     */
    public static class PMReportListener implements ActionListener
    {
        /**
         * Reports run on a new thread so the event thread is not held up. CDF commands and unknown
         * commands do nothing.
         */
        ReportHandler theReportHandler;

        public PMReportListener(ReportHandler handler) {
            theReportHandler = handler;
        }

	public void actionPerformed(ActionEvent evt) {
            // Final so the anonymous thread can read it.
            final String theCommand = evt.getActionCommand();
            Thread theThread = new Thread() {
                public void run() {
                    if (theCommand.equals("MetricsDisplayWindow_CDF_REPORT_COMMAND")
		     || theCommand.equals("MetricsDisplayWindow_VIOL_CDF_REPORT_COMMAND")) {
                        // CDF reports are not generated here.
                    }
                    else if (theCommand.equals("MetricsDisplayWindow_HTML_REPORT_COMMAND")) {
                        theReportHandler.createReport(PMReport.HTML_FORMAT);
                    }
                    else if (theCommand.equals("MetricsDisplayWindow_VIOL_REPORT_COMMAND")) {
                        theReportHandler.createReport(PMReport.VIOL_HTML_FORMAT);
                    }
                }
            };
            theThread.start();
	}
    }


    /**
     * Class constructor.
     */
    public PMMetricDisplayWindow (String projectName, Statement sourceStatement, Statement destStatement, String tableName)
    {
        // The source statement is the new database and the destination statement is the old one.
        super(projectName, sourceStatement);
	// initGUI reads neither statement field, so they can be assigned after it.
	initGUI();

	theOldStatement = destStatement;
	theNewStatement = sourceStatement;
    }

    /**
     * Initialize the GUI.
     */
    private void initGUI (){
	this.setSize (new Dimension (800, 600));
	this.setIconImage (ApplicationInformation.getIconImage());

        PMMetricDisplayMenuBar menuBar = new PMMetricDisplayMenuBar (this);
        menuBar.createDefaultMenus (this);
	menuBar.createReportMenu(this);
        menuBar.createOptionsMenu (this);

	PMMetricDisplayToolBar toolBar = new PMMetricDisplayToolBar();
	toolBar.addManipulateToolBarItems (this);
	toolBar.addReportToolBarItems (this);

	this.setJMenuBar (menuBar);
	this.setApplicationToolBar (toolBar);
    }

    /**
     * Create the result tables for the metrics in the new project's
     * database; the deleted symbols' metrics come from the old one.
     */
    public static void createResultTables(Statement theNewStatement, Statement theOldStatement) throws SQLException
    {
        // Must run first: the subtable 3 tables read from metricdel.
        copyDeletedMetrics(theNewStatement, theOldStatement);
	// Package tables (category 2) are built only for language 1, which is also the only case where
	// createTabbedPane adds a Package tab. Each category gets subtables 0 to 3.
	if (ApplicationInformation.getLanguage() == 1) {
	    createResultTable(theNewStatement, 2,
		0);
	    createResultTable(theNewStatement, 2,
		1);
	    createResultTable(theNewStatement, 2,
		2);
	    createResultTable(theNewStatement, 2,
		3);
	}
	createResultTable(theNewStatement, 4,
	    0);
	createResultTable(theNewStatement, 4,
	    1);
	createResultTable(theNewStatement, 4,
	    2);
	createResultTable(theNewStatement, 4,
	    3);
    }

    public static void copyDeletedMetrics(Statement theNewStatement, Statement theOldStatement) throws SQLException
    {
        // A separate statement is needed for the inserts, because executing another query on
        // theNewStatement would close myResultSet2 while it is still being read.
        Statement myStatement = theNewStatement.getConnection().createStatement();

        ResultSet myResultSet, myResultSet2;
        String mySQL, myResultString, myMetricsSQL;

        // Drop the table if it exists.
        mySQL = "drop table if exists metricdel";
        theNewStatement.executeQuery(mySQL);

        // Re-create the table.
        mySQL = "create table if not exists " + "metricdel" + " ( " +
            "symID int not null " +
            ", mttID int not null" +
            ",   metValue real not null" +
            " )";
        theNewStatement.executeQuery(mySQL);

        // Metric values for deleted symbols are read from the old database, since those symbols'
        // metrics are taken from there.
        mySQL = "select distinct symID from symboldel";
        myResultSet2 = theNewStatement.executeQuery(mySQL);
        while (myResultSet2.next()) {
            myMetricsSQL = "select mttID, metValue from metric where symID=" +
                myResultSet2.getString("symID");
            // One multi-row insert is built per symbol. For example, symbol 7 with two metrics
            // gives "insert into metricdel values (7,1,3.0),(7,2,5.5)" once the trailing comma is
            // removed.
            myResultString = "insert into metricdel values ";
            myResultSet = theOldStatement.executeQuery(myMetricsSQL);
            while (myResultSet.next()) {
                myResultString += "(" + myResultSet2.getString("symID") +
                    "," + myResultSet.getString("mttID") +
                    "," + myResultSet.getString("metValue") + "),";
            }
            // Skip symbols that have no metrics to copy.
            if (myResultString.endsWith(",")) {
                // Drops the trailing comma left by the last row.
                myResultString = myResultString.substring(0, myResultString.length() - 1);
                myStatement.executeQuery(myResultString);
            }
        }
        myStatement.close();
    }

    /**
     * Method to create a temporary summary table
     * for a particular category of statistic where subtable indicates the status of the new symbol
     * (e.g. 0 = modified, 1 = unchanged, 2 = new, 3 = deleted)
     *
     * @param theNewStatement The statement of the new project's database.
     * @param catID The ID of the particular category/
     */
    public static void createResultTable(Statement theNewStatement, int catID, int subtable) throws SQLException
    {
	String myCatName;
	String myTableName;

	// catID must be a valid index into METRIC_TYPE_NAMES. The table name is "result", the category
	// name and the subtable, lowercased, for example the name for category 4 followed by "3".
	myCatName = MetricInformation.METRIC_TYPE_NAMES[catID];
	myTableName = ("result" + myCatName + subtable).toLowerCase();

	String mySQL;

	// Drop the table if it exists.
	mySQL = "drop table if exists " + myTableName;
	// Dropping first means each call starts from an empty table, so rows from an earlier refresh
	// never accumulate.
	theNewStatement.executeQuery(mySQL);

	// Re-create the table.
	mySQL = "create table if not exists " + myTableName + " ( " +
	    "symID int not null, " +
	    "   symName varchar (128) not null, " +
	    "   mttID int not null, metValue real not null )";
	theNewStatement.executeQuery(mySQL);

	// Set the base part of the insert commands.
	if (subtable == 3) {
	    // Populate the table.
	    mySQL = "insert " + myTableName + " select s.symID, s.symName, m.mttid, m.metvalue " +
                "   from " + "metricdel" +
                " m inner join " + "symboldel" + " s " +
	        "     on m.symid = s.symid " +
	        "  where s.catid = " + catID;
	    // Deleted symbols come only from metricdel and symboldel, with no status filter.
	    theNewStatement.executeQuery(mySQL);
	}
	else if (subtable == 0) {
	    // Populate the table.
	    mySQL = "insert " + myTableName + " select s.symID, s.symName, m.mttid, m.metvalue " +
                "   from " + "metriccomp" +
                " m " +
	        "  inner join " + "symbol" + " s " +
	        "     on m.symid = s.symid " +
		"  inner join symbolcomp sc " +
		"     on sc.symID = s.symID " +
		"  inner join metrictype t " +
		"     on t.mttid=m.mttid " +
                "  where s.catid = " + catID +
		"    and sc.mttStatus=" + subtable +
		"    and t.mtcid=" + 0;
	    // Modified symbols combine metric types of class 0, taken from metriccomp, with metric
	    // types of class 1, taken from metric, in the same table.
	    theNewStatement.executeQuery(mySQL);
	    mySQL = "insert " + myTableName + " select s.symID, s.symName, m.mttid, m.metvalue " +
                "   from " + "metric" +
                " m " +
	        "  inner join " + "symbol" + " s " +
	        "     on m.symid = s.symid " +
		"  inner join symbolcomp sc " +
		"     on sc.symID = s.symID " +
		"  inner join metrictype t " +
		"     on t.mttid=m.mttid " +
                "  where s.catid = " + catID +
		"    and sc.mttStatus=" + subtable +
		"    and t.mtcid=" + 1;
	    theNewStatement.executeQuery(mySQL);
	}
	else {
	    mySQL = "insert " + myTableName + " select s.symID, s.symName, m.mttid, m.metvalue " +
                "   from " + "metric" +
                " m " +
	        "  inner join " + "symbol" + " s " +
	        "     on m.symid = s.symid " +
		"  inner join symbolcomp sc " +
		"     on sc.symID = s.symID " +
		"  inner join metrictype t " +
		"     on t.mttid=m.mttid " +
                "  where s.catid = " + catID +
		"    and sc.mttStatus=" + subtable +
		"    and t.mtcid=" + 0;
	    // Any other subtable value, such as 1 or 2, reads only class 0 metric types from metric,
	    // filtered by a status equal to the subtable.
	    theNewStatement.executeQuery(mySQL);
	}
    }

    /**
     * Update the metric information when metric thresholds change.
     */
    public void buildMetricsInfo()
    {
        try {
            MetricInformation.buildMetricsUsedMap();
            createResultTables(theNewStatement, theOldStatement);
            createTabbedPane();
        }
        catch (SQLException sqle) { sqle.printStackTrace(); }
    }

    /**
     * Refresh the displayed information.
     */
    public void refresh()
    {
	// Create new result tables since status updates may have
        // occurred on symbols.
        try {
            MetricInformation.buildMetricsUsedMap();
            // The tables are rebuilt before the panels refresh, so the panels read current status
            // data.
            createResultTables(theNewStatement, theOldStatement);
        }
        catch (SQLException sqle) { sqle.printStackTrace(); }

	// Refresh the metric values of the project tree's selection.
	Component projectComp = tabbedPane.getComponentAt(0);
	// Tab 0 is always the Project pane, built by createProjectPane.
	if (projectComp instanceof JSplitPane &&
	    ((JSplitPane)projectComp).getRightComponent() instanceof MetricDisplayPanel) {
	    ((MetricDisplayPanel)((JSplitPane)projectComp).getRightComponent()).refresh();
	}

	// Refresh the metric values and the charts.
	JTabbedPane listTabbedPane;
        int selectedStatus;
	// The default used if a tab has no list pane. Otherwise the value carries over from the
	// previous tab.
	selectedStatus = 1;
	// Starts at 1 to skip the Project tab, which was refreshed above.
	for (int i=1; i<tabbedPane.getTabCount(); i++) {
	    Component comp = tabbedPane.getComponentAt(i);
	    if (comp instanceof JSplitPane) {
		// Get the selected tab index.
		Component listComp =
		    ((JSplitPane)comp).getLeftComponent();
		if (listComp instanceof JTabbedPane) {
		    listTabbedPane = (JTabbedPane)listComp;
	            // The selected list tab's index is passed directly to setStatus as the status for
	            // the chart.
	            selectedStatus = listTabbedPane.getSelectedIndex();

		    // Refresh the list of metrics, and the table for the
		    // list tabs.
	            for (int j=0; j<listTabbedPane.getTabCount(); j++) {
		        Component lComp = listTabbedPane.getComponentAt(j);
		        if (lComp instanceof ListViewPanel) {
		            ((ListViewPanel)lComp).refresh();
		        }
		    }
		}

		// Refresh the contents of the chart by using the
                // last selected status type.
		comp = ((JSplitPane)comp).getRightComponent();
		if (comp instanceof MetricDisplayPanel) {
                    ((MetricDisplayPanel)comp).setStatus(selectedStatus);
		    ((MetricDisplayPanel)comp).refresh();
		}
	    }
	}
    }

    /**
     * Create or update the tabbed pane containing the project, file, and
     * package metrics.
     */
    public void createTabbedPane()
    {
	try {
	    // A new pane is built on every call, and it starts on the Project tab.
	    tabbedPane = new JTabbedPane();
	    tabbedPane.addTab ("Project",createProjectPane ());
	    if (ApplicationInformation.getLanguage() == 1) {
		tabbedPane.addTab ("Package",createSplitPane (2));
	    }
	    tabbedPane.addTab ("File",createSplitPane (4));

	    tabbedPane.setSelectedIndex (0);
	    this.getContentPane().add (tabbedPane);
	}
	catch (SQLException e) {
	    e.printStackTrace();
	}
    }


    /**
     * Private method to create the project pane of the metric display window.
     *
     * @return JSplitPane The split pane contained in the tabbed pane.
     */
    private JSplitPane createProjectPane()
    {
	MetricDisplayPanel metricDisplayPanel;
	MetricTreeSelectionListener metricTreeSelectionListener;
	metricDisplayPanel = new MetricDisplayPanel(this, 1);
	metricTreeSelectionListener = new MetricTreeSelectionListener(metricDisplayPanel);
	try {
            System.out.println("About to create a project node");
	    JTree tree = new MetricDisplayTree(new PMProjectNode (theProjectName, 0));
	    tree.addTreeSelectionListener(metricTreeSelectionListener);
	    tree.setCellRenderer(new PMMetricTreeCellRenderer());
            // The listener is attached before this selection so that it fires and the panel shows
            // the root's metrics at once.
            tree.setSelectionRow (0);
	    JScrollPane scrollPane = new JScrollPane (tree);
	    scrollPane.setMinimumSize(new Dimension(250, 400));
	    scrollPane.setPreferredSize(new Dimension(250, 400));
	    return new JSplitPane (JSplitPane.HORIZONTAL_SPLIT,scrollPane,metricDisplayPanel);
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	// Reached only when building the tree throws.
	return null;
    }

    /**
     * Private method to create the class, file, or package pane of the metric display window.
     *
     * @param catID The ID of the category for which the panel is requested.
     */
    private JSplitPane createSplitPane(int catID) throws SQLException
    {
	MetricDisplayPanel metricDisplayPanel;
	metricDisplayPanel = new MetricDisplayPanel (this, catID);
	PMListTabbedPane listTabbedPane =
	    new PMListTabbedPane(theNewStatement, theOldStatement, catID,
	        MetricInformation.METRIC_TYPE_NAMES[catID], metricDisplayPanel);
	return new JSplitPane (JSplitPane.HORIZONTAL_SPLIT,listTabbedPane,metricDisplayPanel);
    }


    /**
     * Method to generate the specified report.
     *
     * @param type The type of report to generate.
     */
    public void createReport (int type)
    {
        try {
            PMReport.createReport(type, this);
        }
        catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Method to display the projects help set.
     */
    public void showHelp()
    {
	HelpSet hs;

	try {
	    URL hsURL = HelpSet.findHelpSet (null,
	                    PMInformation.getHelpSetPath());
	    hs = new HelpSet (null, hsURL);
	}
	catch (Exception ee){
	    System.err.println( "HelpSet not found");
	    // With no help set, no help window is shown.
	    return;
	}
	Help help = new Help (hs);
	help.setVisible (true);
    }
}
