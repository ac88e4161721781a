/*
 * Hosts the metric results window and acts as the metric, report and application handler that its
 * toolbar and menu bar are given. The constructor adds only the menus and toolbar;
 * buildMetricsInfo must be called next to fill the static MetricInformation tables from the SQL
 * statement and then build the tabbed pane, which refresh and metricsPrefs both read. The first
 * tab shows a project tree beside a MetricDisplayPanel, and each later tab shows a ListViewPanel
 * beside its own MetricDisplayPanel. The static listener classes run each action on a new thread
 * and call createReport or metricsPrefs on the handler they hold.
 */
package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.abstraction.PagedMetricListModel;
import com.cymeren.apps.krakatau.metrics.abstraction.ProjectNode;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.report.Report;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.application.ApplicationHandler;
import com.cymeren.framework.application.ApplicationWindow;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.information.ApplicationInformation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Statement;

import javax.help.HelpSet;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class MetricDisplayWindow extends ApplicationWindow
                                 implements ApplicationHandler,
                                            MetricHandler,
                                            ReportHandler
{
    //
    // Menu commands
    //
    public static final String METRICS_PREFERENCES_COMMAND =
                                              "MetricsDisplayWindow_METRICS_PREFERENCES_COMMAND";

    /**
     * Action command strings; the listeners below compare them with equals, so a button or item is
     * recognized only if it was created with exactly one of these strings.
     */
    public static final String CDF_REPORT_COMMAND =
                               "MetricsDisplayWindow_CDF_REPORT_COMMAND";

    public static final String VIOL_CDF_REPORT_COMMAND =
                               "MetricsDisplayWindow_VIOL_CDF_REPORT_COMMAND";

    public static final String HTML_REPORT_COMMAND =
                               "MetricsDisplayWindow_HTML_REPORT_COMMAND";

   /**
    * The H1 to H4 and XML commands are mapped to report formats by DefaultReportListener just like
    * the others, although the toolbar creates no buttons for them.
    */
   public static final String H1_REPORT_COMMAND =
                               "MetricsDisplayWindow_H1_REPORT_COMMAND";

   public static final String H2_REPORT_COMMAND =
                               "MetricsDisplayWindow_H2_REPORT_COMMAND";

   public static final String H3_REPORT_COMMAND =
                               "MetricsDisplayWindow_H3_REPORT_COMMAND";

   public static final String H4_REPORT_COMMAND =
                               "MetricsDisplayWindow_H4_REPORT_COMMAND";

   public static final String VIOL_REPORT_COMMAND =
                               "MetricsDisplayWindow_VIOL_REPORT_COMMAND";

   public static final String ALARM_REPORT_COMMAND =
                               "MetricsDisplayWindow_ALARM_REPORT_COMMAND";

   public static final String XML_REPORT_COMMAND =
                               "MetricsDisplayWindow_XML_REPORT_COMMAND";

    protected String theProjectName;

    protected JTabbedPane tabbedPane;

    /**
     * Source of the metric results; when it is a KrakatauProject it also supplies the project's
     * display name for the tree and its database name for reports.
     */
    Statement theStatement;

    protected boolean isFirstTime;

    //
    // The report commands listener
    //
    public static class DefaultReportListener implements ActionListener
    {
        ReportHandler reportHandler;

        public DefaultReportListener(ReportHandler reportHandler)
        {
            this.reportHandler = reportHandler;
        }

        public void actionPerformed(ActionEvent e)
        {
            final String actionCommand = e.getActionCommand();
            //
            // Need to have this in a thread
            //
            Thread reportsThread = new Thread(){
                    public void run(){
                        // Commands are tested in turn and each maps to one Report format constant;
                        // an unmatched command starts a thread that does nothing.
                        if (actionCommand.equals
                            (MetricDisplayWindow.CDF_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.CDF_FORMAT);
                        }else if (actionCommand.equals
                            (MetricDisplayWindow.VIOL_CDF_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.VIOL_CDF_FORMAT);
                        }else if (actionCommand.equals
                            (MetricDisplayWindow.HTML_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.HTML_FORMAT);
                        }else if (actionCommand.equals
                            (MetricDisplayWindow.VIOL_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.VIOL_HTML_FORMAT);
                        }else if (actionCommand.equals
                            (MetricDisplayWindow.H1_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.H1_FORMAT);
                        }else if (actionCommand.equals
                            (MetricDisplayWindow.H2_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.H2_FORMAT);
                        }else if (actionCommand.equals
                            (MetricDisplayWindow.H3_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.H3_FORMAT);
                        }else if (actionCommand.equals
                            (MetricDisplayWindow.H4_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.H4_FORMAT);
                        }else if (actionCommand.equals
                            (MetricDisplayWindow.XML_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.XML_FORMAT);
                        }
                        else if (actionCommand.equals
                            (MetricDisplayWindow.ALARM_REPORT_COMMAND)) {
                            reportHandler.createReport(Report.ALARM_FORMAT);
                        }
                    }
                };

            reportsThread.start();
        }
    }

    //
    // The metrics listener
    //
    public static class DefaultMetricListener implements ActionListener
    {
        MetricHandler metricHandler;

        public DefaultMetricListener(MetricHandler metricHandler)
        {
            this.metricHandler = metricHandler;
        }

        public void actionPerformed(ActionEvent e)
        {
            final String actionCommand = e.getActionCommand();
            //
            // Need to have this in a thread
            //
            Thread metricsThread = new Thread(){
                    public void run(){
                        if (actionCommand.equals
                            (MetricDisplayWindow.METRICS_PREFERENCES_COMMAND)) {
                            metricHandler.metricsPrefs();
                        }
                    }
                };

            metricsThread.start();
        }
    }


    public MetricDisplayWindow(String title, Statement statement)
    {
        super();

        theStatement = statement;

        // For any other Statement theProjectName stays null, and that null is what
        // createProjectPane passes to the tree's root node.
        if (theStatement instanceof KrakatauProject) {
            theProjectName = ((KrakatauProject)theStatement).getNeatName();
        }

        // initGUI adds only the menus and toolbar; the content pane stays empty until
        // buildMetricsInfo builds the tabs.
        initGUI();

        setTitle(title + " - Metric Results");

        isFirstTime = true;
    }

    public MetricDisplayWindow(Statement statement)
    {
        super();

        theStatement = statement;

        if (theStatement instanceof KrakatauProject) {
            theProjectName = ((KrakatauProject)theStatement).getNeatName();
        }

        initGUI();

        // Same as the other constructor, except that the title is built from the application name.
        setTitle(KrakatauInformation.getApplicationName() + " - Metric Results");

        isFirstTime = true;
    }

    //
    // Build up all the maps so we may start using MetricInfo once we
    // have them all built(all classes within MetricInfo are static).
    // And create the tabbedPane that will be used
    //
    public void buildMetricsInfo()
    {
        try{
            // If either build step throws SQLException, the trace is printed and createTabbedPane
            // is skipped, so no tabs are built.
            MetricInformation.buildMetricsUsedMap();
            MetricInformation.buildResultTables(theStatement);
            createTabbedPane();
        } catch(SQLException e){
            e.printStackTrace();
        }
    }

    private void initGUI()
    {
        setSize(new Dimension(800, 600));
	setIconImage(ApplicationInformation.getIconImage());


        MetricDisplayMenuBar menuBar = new MetricDisplayMenuBar(this);
        menuBar.createDefaultMenus(this);
        menuBar.createReportMenu(this);
        menuBar.createOptionsMenu(this);

        // The window passes itself as handler, so the toolbar's preferences button reaches
        // metricsPrefs and its report buttons reach createReport.
        MetricDisplayToolBar toolBar = new MetricDisplayToolBar();
        toolBar.addManipulateToolBarItems(this);
        toolBar.addReportToolBarItems(this);

        setJMenuBar(menuBar);
        setApplicationToolBar(toolBar);
    }

    public void refresh()
    {
        // Rebuilds the same static tables as buildMetricsInfo so the panels refreshed below read
        // fresh data; the existing tabs are kept, not recreated.
        try {
            MetricInformation.buildMetricsUsedMap();
            MetricInformation.buildResultTables(theStatement);
        }
        catch(SQLException e){
            e.printStackTrace();
        }

        //
        // Refresh Project Display Panel
        //
        Component c = tabbedPane.getComponentAt(0);

        // Tab 0 is the project pane from createProjectPane; its left side is the tree, so only the
        // right display panel is refreshed.
        if (c instanceof JSplitPane) {
            Component d = ((JSplitPane)c).getRightComponent();

            if (d instanceof MetricDisplayPanel) {
                ((MetricDisplayPanel)d).refresh();
            }
        }

        // Every later tab comes from createSplitPane, so both its ListViewPanel on the left and
        // its display panel on the right are refreshed; components of any other type are skipped.
        for(int i = 1; i < tabbedPane.getTabCount(); i++) {
            c = tabbedPane.getComponentAt(i);

            if (c instanceof JSplitPane) {
                Component d = ((JSplitPane)c).getLeftComponent();

                if (d instanceof ListViewPanel) {
                    ((ListViewPanel)d).refresh();
                }

                d = ((JSplitPane)c).getRightComponent();

                if (d instanceof MetricDisplayPanel) {
                    ((MetricDisplayPanel)d).refresh();
                }
            }
        }
    }

    public void createTabbedPane()
    {
        try {
            // Tabs are added in a fixed order: Project, Package, File, Class, Interface, Method
            // for Java (six tabs), and Project, File, Class, Method otherwise (four tabs), so the
            // same tab index stands for a different metric type depending on the language.
            tabbedPane = new JTabbedPane();

            tabbedPane.addTab("Project", createProjectPane());

            //
            // Only add package tab for Java
            //
            if (ApplicationInformation.getLanguage() == ApplicationInformation.JAVA) {
                tabbedPane.addTab("Package", createSplitPane(MetricInformation.PACKAGE_METRICS));
            }

            tabbedPane.addTab("File", createSplitPane(MetricInformation.FILE_METRICS));

            tabbedPane.addTab("Class", createSplitPane(MetricInformation.CLASS_METRICS));

            //
            // We may also only add the interface tab for Java source
            //
            if (ApplicationInformation.getLanguage() == ApplicationInformation.JAVA) {
                tabbedPane.addTab("Interface", createSplitPane(MetricInformation.INTERFACE_METRICS));
            }

            tabbedPane.addTab("Method", createSplitPane(MetricInformation.METHOD_METRICS));

            tabbedPane.setSelectedIndex(0);

            // This runs only after every tab has been built; if a createSplitPane call throws, the
            // tabbed pane keeps the tabs made so far but is never added to the window.
            getContentPane().add(tabbedPane);
        } catch(SQLException e){
           e.printStackTrace();
        }

   }

    public class MetricTreeSelectionListener implements TreeSelectionListener
    {
	private MetricDisplayPanel displayPanel;

	public MetricTreeSelectionListener(MetricDisplayPanel displayPanel)
	{
	    this.displayPanel = displayPanel;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
            try{
                // Every node in the tree is cast to Symbol; the panel's status is set before its
                // contents are filled.
                Symbol sym = (Symbol)e.getPath().getLastPathComponent();

                displayPanel.setStatus(sym.getStatus());
                displayPanel.setContents(sym);
            }catch(SQLException se){
                se.printStackTrace();
            }
	}
    }

    public void showAbout()
    {
    }

    //
    // Creates the project tab: a tree holding the project node on the left
    // and the metric display panel for the selection on the right.
    //
    private JSplitPane createProjectPane()
    {
        //
        // Create the display panel
        //
        MetricDisplayPanel display = new MetricDisplayPanel(this, MetricInformation.PROJECT_METRICS);

        //
        // We need a single instance of a tree selection listener
        //
        MetricTreeSelectionListener treeListener =
        new MetricTreeSelectionListener(display);

        //
        // Create a single root node, which will be the name of the project,
        // and add a treeSelectionListener to the tree.
        //
	try {
	    JTree tree = new MetricDisplayTree(new ProjectNode(theProjectName, 1));

	    // The listener is attached before row 0 is selected below, so that selection fires
	    // valueChanged and fills the display panel with the root node's data.
	    tree.addTreeSelectionListener(treeListener);

            tree.setCellRenderer(new MetricTreeCellRenderer());

	    //
	    // The selected row will be the first node which will always be the root node of
	    // the tree
	    //
	    tree.setSelectionRow(0);

	    JComponent pane = new JScrollPane(tree);
	    // The tree's scroll pane can shrink to 100 pixels wide and asks for 250 by 400 pixels.
	    pane.setMinimumSize(new Dimension(100, 0));
	    pane.setPreferredSize(new Dimension(250, 400));

            //
            // The split pane will have the tree on the left and the panel on the right
            //
            return (new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pane, display));
	}
	catch(Exception e) {
	    // Any failure while building the tree is printed, and the method returns null instead of a
	    // split pane.
	    e.printStackTrace();
	}
	return null;
    }

    //
    // This method will create the appropriate ListView panel for the given type and
    // will make it the left hand view, and will make MetricDisplayPanel
    // the right hand view
    //
    private JSplitPane createSplitPane(int pane)
    throws SQLException
    {
	 // The same panel object is passed to the ListViewPanel and also used as the right component
	 // of the split.
	 MetricDisplayPanel displayPanel = new MetricDisplayPanel(this, pane);

            // The list starts sorted by name, ascending; pane both selects the type name from
            // METRIC_TYPE_NAMES and is passed on as the metric type, so it must be a valid index
            // into that array.
            PagedMetricListModel model =
                new PagedMetricListModel(theStatement,
                                         MetricInformation.METRIC_TYPE_NAMES[pane],
                                         MetricInformation.SORT_BY_NAME,
                                         MetricInformation.SORT_ASCENDING,
                                         pane,
                                         1);

            ListViewPanel listViewPanel = new ListViewPanel(pane, model, displayPanel);

        return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listViewPanel, displayPanel);
    }

    //
    // Shows the metric bound chooser for the selected tab and then rebuilds
    // the result tables and refreshes all panels
    //
    public void metricsPrefs()
    {
        // The chooser gets the raw index of the selected tab, whose meaning depends on the layout
        // built in createTabbedPane: for example, index 1 is Package for Java and File otherwise.
        // The tables and panels are rebuilt by refresh after the call returns.
        MetricChooser.showBoundChooser(this,
                                       tabbedPane.getSelectedIndex());
        refresh();
    }

    public void createReport(int type)
    {
        String projName;

	try{
            // A statement that is not a project gives an empty project name; a project gives its
            // database name, not the display name used for the tree.
            projName = "";

            if (theStatement instanceof KrakatauProject) {
                projName = ((KrakatauProject)theStatement).getDbName();
            }

	    Report.createReport(type, projName, this);
	}catch(IOException e){
	    e.printStackTrace();
	}
    }

    public void startApplication()
    {
    }

    public void closeApplication()
    {
        // Closing and exiting both just dispose of this window.
        dispose();
    }

    public void exitApplication()
    {
       closeApplication();
    }

    public void showHelp()
    {
        HelpSet hs;

        try {    // Locate and load the help set
            // The help set is looked up with a null class loader; any failure to find or load it
            // prints the trace and shows no help window.
            URL hsURL = HelpSet.findHelpSet(null, KrakatauInformation.getHelpSetPath());
            hs = new HelpSet(null, hsURL);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Help newHelp = new Help(hs);
        newHelp.setVisible(true);
    }
}
