/*
 * Builds a bottom-placed tabbed pane of four metric list panels, one per status value. Each panel
 * is backed by a paged list model that reads from a result table named by the given base name with
 * the status number appended. The pane listens to its own selection changes: each switch refreshes
 * the chosen panel's data and list, then passes the tab index to the shared metric display as its
 * status.
 */
package com.cymeren.apps.pm.metrics;

import com.cymeren.apps.krakatau.metrics.ListViewPanel;
import com.cymeren.apps.krakatau.metrics.MetricDisplayPanel;
import com.cymeren.apps.krakatau.metrics.abstraction.PagedMetricListModel;

import java.sql.Statement;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed pane holding one metric list per symbol status, including the
 * deleted status.
 */
public class PMListTabbedPane extends JTabbedPane 
    implements ChangeListener
{
    protected String theResultTableName;
    protected int theType;
    protected MetricDisplayPanel theMetricDisplay;
    protected final ListViewPanel[] theLists;
        
    /**
     * Class constructor.
     */
    public PMListTabbedPane(Statement newStmt, Statement oldStmt,
	int type, String tableName, MetricDisplayPanel display) {
	super();

	theType = type;
	theResultTableName = tableName;
	theMetricDisplay = display;
	setTabPlacement(SwingConstants.BOTTOM);
	addChangeListener(this);

	// lists
	theLists = new ListViewPanel[4];
	// Each tab is added at the position equal to its status, so status 2 ("New") reads table base
	// name + "2".
	addStatusTab(newStmt, 0, "Changed",
	    0);
        addStatusTab(newStmt, 1, "Unchanged",
	    1);
        addStatusTab(newStmt, 2, "New",
	    2);
	addStatusTab(newStmt, 3, "Deleted",
	    3);
	setSelectedIndex(0);
	// setSelectedIndex(0) fires no change event when tab 0 is already selected, so the first tab's
	// list is loaded by calling the listener directly.
	stateChanged(new ChangeEvent(this));
    }

    /**
     * Add a tab to the pane for the specified status value.
     */
    protected void addStatusTab(Statement stmt, int pos,
	String tabName, int status) {
	PagedMetricListModel model = new PagedMetricListModel(stmt,
	    theResultTableName + status, -100,
            "SORT_ASCENDING", theType, status);
	// The panel is stored in the array before add(...), so if adding the first tab selects it and
	// fires stateChanged, the array slot is already filled.
	theLists[pos] = new ListViewPanel(theType, model, theMetricDisplay);
	theLists[pos].setName(tabName);
	add(theLists[pos]);
    }
    
    /**
     * Process state changes.
     */
    public void stateChanged(ChangeEvent evt)
    {
	theLists[getSelectedIndex()].refresh();
	theLists[getSelectedIndex()].refreshList(true, true);
	// Because position equals status for every tab, the index passed here is also the status of
	// the shown list, e.g. 3 for Deleted.
	theMetricDisplay.setStatus(getSelectedIndex());
    }
}
