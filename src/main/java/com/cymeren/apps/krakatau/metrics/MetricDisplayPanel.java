/*
 * Shows metrics for a selection of symbols in a bottom-tabbed panel with a table of values, a
 * Kiviat diagram and a histogram; the Kiviat and histogram tabs are added only when the type is
 * not PROJECT_METRICS. Callers store the selection through setContents(Symbol[], Symbol), which
 * keeps the symbol array and focus symbol in fields. It then rebuilds only the tab whose title is
 * selected. Switching tabs fires stateChanged, which replays the stored selection so the newly
 * shown tab is filled lazily. The histogram's combo box and setCurrentMetric share the
 * currentMetric field, which decides which metric the histogram plots.
 */
package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricComboBoxItem;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricComboBoxModel;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricDetails;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricHelp;
import com.cymeren.apps.krakatau.metrics.abstraction.StringRenderer;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;
import com.cymeren.framework.application.StatusHandler;
import com.cymeren.framework.graph.histogram.Histogram;
import com.cymeren.framework.graph.kiviat.Kiviat;
import com.cymeren.framework.graph.kiviat.KiviatDataModel;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import mpTOOLS.mpEDIT.DocMan;
import mpTOOLS.mpEDIT.TextFrame;
import mpTOOLS.mpEDIT.mpEDIT;

/**
 * MetricDisplayPanel is a JTabbedPane that contains up to 3 tabs:
 *<BR><UL>
 * <LI>The metric value information (metric values for a list of symbols)</LI>
 * <LI>The metric kiviat displays</LI>
 * <LI>The metric values as a histogram</LI>
 *</UL>
 *<BR>This panel listens for tab changes and updates the metric
 * information shown for the current symbols and focus.
 */
public class MetricDisplayPanel extends JTabbedPane implements ChangeListener
{
	/**
	 * Receives the focus symbol's name as a status message whenever the value table is refreshed.
	 */
	private StatusHandler status;
	/**
	 * Metric type passed to the histogram's combo model and to the Kiviat state lookup.
	 */
	private int type;
	private ValuePanel mainPanel;
	private HistPanel histPanel;
	private KiviatPanel kiviatPanel;
	/**
	 * Symbols last passed to setContents; the histogram and Kiviat tabs plot all of them.
	 */
	private Symbol [] currentNode;
	/**
	 * Symbol whose metric table the Values tab shows; stays null until the first setContents,
	 * which keeps stateChanged from doing any work.
	 */
	private Symbol focus;
	private int theStatus;	
	
	/**
	 * ID of the metric the histogram plots; package-private so HistPanel can write it, and -100 is
	 * read by HistPanel.setCurrentMetric as a request for the LOC metric.
	 */
	int currentMetric = 0;

	private static final String tableHeadColor = "#87CBFF";
	private static final String UPPERVIOLATIONCOLOR = "#FF0000";
	private static final String LOWERVIOLATIONCOLOR = "#0000FF";

	public final static String VALUE_TEXT = "Values";
	public final static String HISTO_TEXT = "Histogram";
	public final static String KIVIAT_TEXT = "Kiviat";
	public final static String VIEW_TEXT = "View Source";

	/**
	 * Creates a <code>MetricDisplayPanel</code> according to the <code>type</code>
	 * specified.
	 * @param s
	 */
	public MetricDisplayPanel(StatusHandler s, int t)
	{
		super(JTabbedPane.BOTTOM);
		status = s;
		type = t;
		mainPanel = new ValuePanel(this);
		// The listener is registered before the tabs are added, so selecting the first tab fires
		// stateChanged, which returns at once because nothing is stored yet.
		addChangeListener(this);	
		addTab(VALUE_TEXT, mainPanel);
		if (t != MetricInformation.PROJECT_METRICS)
		{
			// HistPanel's constructor calls setContents; at this point only the Values tab exists
			// and focus is null, so that call returns without work.
			histPanel = new HistPanel(this, t);
			kiviatPanel = new KiviatPanel(this);
			// With flavour 2 the Kiviat panel is still built but gets no tab, so setContents never
			// reaches the Kiviat branch.
			if (KrakatauInformation.getFlavour() != 2)
			{
				addTab(KIVIAT_TEXT, kiviatPanel);
			}
			addTab(HISTO_TEXT, histPanel);
		}
	}

	/**
	 * Creates a <code>MetricDisplayPanel</code> according to the <code>type</code>
	 * specified.
	 * @param s
	 */
	public MetricDisplayPanel(StatusHandler s, int t, boolean doubleBuffer)
	{
		super(JTabbedPane.BOTTOM);
		status = s;
		type = t;
		mainPanel = new ValuePanel(this);
		// Unlike the other constructor, this one always builds the Kiviat panel, even for project
		// metrics.
		kiviatPanel = new KiviatPanel(this);
		addChangeListener(this);
		addTab(VALUE_TEXT, mainPanel);
 	if (t != MetricInformation.PROJECT_METRICS)
		{
			if (KrakatauInformation.getFlavour() != 2)
			{
				addTab(KIVIAT_TEXT, kiviatPanel);
			}
			histPanel = new HistPanel(this, t);
			addTab(HISTO_TEXT, histPanel);
		}
	}	

	private void showLoadingDisplay()
	{
	}

	public void setStatus(int status)
	{
		mainPanel.setStatus(status);
	}


	private static class MetricTableModel extends AbstractTableModel
	{
		int [] theMetricIDs;
		int [] theSortedIDs;
		MetricDetails [] theDetails;

		/**
		 * Builds three parallel arrays from the chosen-metric map: IDs and details in map order,
		 * plus a row-to-index table that lists metrics alphabetically by name.
		 */
		MetricTableModel(long id, int type, int change)
		{
			super();

			// Map keys are metric IDs that parse as integers from their toString; values are the
			// MetricDetails for this symbol.
			TreeMap theTreeMap =
				MetricInformation.getMetricMap(id, type, change, MetricInformation.CHOSEN_METRICS);	
			
			TreeMap theSortTreeMap = new TreeMap();

			theMetricIDs = new int[theTreeMap.size()];
			theSortedIDs = new int[theTreeMap.size()];

			theDetails = new MetricDetails[theTreeMap.size()];

			// sort metric names alphabetically
			Iterator theIterator = theTreeMap.keySet().iterator();
			int count = 0;
			while (theIterator.hasNext())
			{
				theMetricIDs[count] =
					Integer.parseInt(theIterator.next().toString());
				// Maps each metric name to its ID as a string, so iterating this TreeMap yields
				// IDs in name order.
				theSortTreeMap.put(MetricInformation.getNameFromID(theMetricIDs[count]),
				                   ""+theMetricIDs[count]);
				count++;
			}

			// Values come back in the same key order as the first loop, so theDetails[i] belongs
			// to theMetricIDs[i].
			theIterator = theTreeMap.values().iterator();
			count = 0;
			while (theIterator.hasNext())
			{
				theDetails[count++] = (MetricDetails)theIterator.next();
			}
			// For example, IDs [5, 12] named "Size" and "Comments" give the sort order "12", "5",
			// so theSortedIDs becomes [1, 0] and row 0 shows metric 12.
			count = 0;
			theIterator = theSortTreeMap.values().iterator();
			while (theIterator.hasNext())
			{
				int metricID =
					Integer.parseInt(theIterator.next().toString());
				for (int i=0; i<theMetricIDs.length; i++)
				{
					if (theMetricIDs[i]==metricID)
					{
						theSortedIDs[count] = i;
						break;
					}
				}
				count++;
			}
		}

		public int getColumnCount()
		{
			return 3;
		}

		public String getColumnName(int c)
		{
			switch (c)
			{
				case 0 :  return "Metric Name"; 
				case 1 :  return "Metric Code"; 
				case 2 :  return "Value"; 
			}
			return "";
		}

		public int getRowCount()
		{
			return theMetricIDs.length;
		}

		public Object getValueAt(int r, int c)
		{
			// Translates the displayed row into the index used by both theMetricIDs and
			// theDetails.
			int theID = theSortedIDs[r];
			switch (c)
			{
				case 0 : return MetricInformation.getNameFromID(theMetricIDs[theID]);
				case 1 : return MetricInformation.getCodeFromID(theMetricIDs[theID]);
				// The value column returns the MetricDetails object itself, which the table's
				// renderer formats.
				case 2 : return theDetails[theID]; 
			}
			return new String();
		}

		/**
		 * Resolves a table row to its metric ID through the same name-ordered mapping as
		 * getValueAt.
		 */
		public long getMetricIDAt(int ID)
		{
			return theMetricIDs[theSortedIDs[ID]];
		}

		/**
		 * Reporting String makes JTable fall back to the renderer registered for Object.class,
		 * which is the StringRenderer each table installs.
		 */
		public Class getColumnClass(int c)
		{
			return String.class;
		}
	}

	/**
	 * Puts a title label above a split pane, with the metric tables on top and the help text for
	 * the selected row below.
	 */
	static class ValuePanel extends JPanel
	{

		ValueTabbedPanel theContents;
		JLabel theTitle;
		HelpPane theHelpPane;
		JSplitPane theSplit;
		
		static class HelpPane extends JEditorPane 
		{

			/**
			 * Starts as a read-only HTML pane with a prompt until a table row is selected.
			 */
			public HelpPane( )
			{
				super("text/html", "");
				setBackground(Color.white);
				setEditable(false);
				setText("<font face=\"Arial\" size=2>Click on a row in the table above for help about the metric on that row.</font>");
			}

			/**
			 * Builds HTML from the MetricHelp lookup with code and name first, then the formula,
			 * then the description; setCaretPosition(0) scrolls the pane back to the top.
			 */
			public void setMetricID(long ID)
			{
				MetricHelp theHelp = new MetricHelp(ID);
				String theText = new StringBuffer()
				.append("<font face=\"Arial\" size=2><b>Code:&#09;</b>")
				.append("<font color=\"#0000ff\">").append(theHelp.getCode()).append("</font>")
				.append("<br><b>Name:</b>&#09;").append("<font color=\"#0000ff\">")
				.append(theHelp.getName()).toString();
			// The formula line is left out when MetricHelp has no formula or an empty one.
			if (theHelp.getFormula() != null && theHelp.getFormula().length() > 0)
				{
					theText = new StringBuffer().append(theText)
					.append("</font><br><b>").append("Formula:</b>&#09;")
					.append("<font color=\"#0000ff\">")
					.append(theHelp.getFormula()).toString();
				}
				theText = new StringBuffer().append(theText).append("</font>")
				.append("<br><br>").toString();
				theText = new StringBuffer().append(theText)
				.append("<b><u>Description</u></b>").append("<br>").append(theHelp.getHelp())
				.append("</font>").toString();
				setText(theText);
				setCaretPosition(0);
				revalidate();
			}
		}

		/**
		 * A <code>JTable</code> that displays metric information.
		 */
		static class ValueTable extends JTable
		{
			/**
			 * Holds the table model for this table.
			 */
			private MetricTableModel theModel;
			/**
			 * Field to hold the help panel used to display metric documentation
			 * to the user.
			 */
			private HelpPane theHelpPane;

			ValueTable()
			{
				// Without a help pane, row selections show no help.
				theHelpPane = null;
			}

			/**
			 * Single selection, so the lead index in valueChanged identifies the one selected row.
			 */
			ValueTable(HelpPane p)
			{
				theHelpPane = p;
				ListSelectionModel theSelectionModel = getSelectionModel();
				theSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				super.setSelectionModel(theSelectionModel);
			}

			/**
			 * JTable's own constructor installs a default model through here, so theModel stays
			 * null until a MetricTableModel is set; other model types leave the previous theModel
			 * in place.
			 */
			public void setModel(TableModel m)
			{
				super.setModel(m);
				if (m instanceof MetricTableModel)
				{
					theModel = (MetricTableModel)m;
				}
			}

			public void valueChanged(ListSelectionEvent e)
			{
				super.valueChanged(e);
				// The lead index can be -1 or outside a newly swapped model, so it is
				// bounds-checked and must still be selected before help is shown.
				int row = ((ListSelectionModel)e.getSource()).getLeadSelectionIndex();
				if (theHelpPane != null && theModel != null
				    && row >= 0 && row < theModel.getRowCount() && isRowSelected(row))
				{
					theHelpPane.setMetricID(theModel.getMetricIDAt(row));
				}
			}
		}

		/**
		 * Wraps one Actual value table in a bottom tab and forwards metric and status settings to
		 * its renderer.
		 */
		static class ValueTabbedPane extends JTabbedPane implements ChangeListener
		{
			private final static String ACTUAL_TEXT = "Actual";

			private ValueTable vtabChanged;
			private ValueTable vtabDiff;
			private ValueTable vtabActual;

			private StringRenderer theRenderer;

			public ValueTabbedPane( HelpPane p)
			{
				super(JTabbedPane.BOTTOM);

				vtabActual = new ValueTable(p);

				addTab(ACTUAL_TEXT, new JScrollPane(vtabActual));
				theRenderer = new StringRenderer();
				vtabActual.setDefaultRenderer(Object.class, theRenderer);
				vtabActual.setRowSelectionAllowed(true);
				vtabActual.setCellSelectionEnabled(true);
				vtabActual.getTableHeader().setReorderingAllowed(false);
			}

			public void stateChanged(ChangeEvent ce)
			{
				revalidate();
			}

			public void setCurrentMetric(int type)
			{
				theRenderer.setCurrentMetric(type);
			}

			public void setStatus(int status)
			{
				theRenderer.setStatus(status);
			}

			public void enableContent(boolean status)
			{
				vtabActual.setVisible(status);
				vtabActual.getTableHeader().setVisible(status);
			}

			/**
			 * Estimates the height needed to show every row: a header not yet laid out reports 0
			 * and is taken as 17; for example, 10 rows of 16 pixels give 17 + 160 + 20 = 197.
			 */
			public int getHeight()
			{
				int height = 0;
				height = vtabActual.getTableHeader().getHeight();
				if (height==0) height = 17;
				return (height + (vtabActual.getRowHeight() * vtabActual.getRowCount()) + 20);
			}

			public void setModel(AbstractTableModel theModel)
			{
				vtabActual.setModel(theModel);
			}

			public void sizeColumnsToFit(int offset)
			{
				vtabActual.sizeColumnsToFit(offset);
			}

			/**
			 * The null check covers revalidate calls that arrive before the constructor has
			 * assigned vtabActual.
			 */
			public void revalidate()
			{
				super.revalidate();
				if (vtabActual!=null) vtabActual.revalidate();
			}

		}

		/**
		 * Holds three tables with their own renderers; the Changed and Actual renderers get status
		 * 1 and the Diff renderer gets status 0.
		 */
		public static class DeltaTabbedPane extends JTabbedPane
		{
			private final static String ACTUAL_TEXT = "Actual";
			private final static String DIFF_TEXT = "Diff";
			private final static String CHANGED_TEXT = "Changed";

			private ValueTable vtabChanged;
			private ValueTable vtabDiff;
			private ValueTable vtabActual;

			private StringRenderer theSRendChanged;
			private StringRenderer theSRendDiff;
			private StringRenderer theSRendActual;

			public DeltaTabbedPane(HelpPane p)
			{
				super(JTabbedPane.BOTTOM);

				theSRendChanged = new StringRenderer();
				theSRendChanged.setStatus(1);
				theSRendDiff = new StringRenderer();
				theSRendDiff.setStatus(0);
				theSRendActual= new StringRenderer();
				theSRendActual.setStatus(1);

				vtabActual = createValueTable(p, theSRendActual);
				vtabDiff = createValueTable(p, theSRendDiff);
				vtabChanged = createValueTable(p, theSRendChanged);

                JScrollPane spChanged = new JScrollPane(vtabChanged);
				JScrollPane spDiff = new JScrollPane(vtabDiff);
				JScrollPane spActual = new JScrollPane(vtabActual);

				addTab(CHANGED_TEXT, spChanged);
				addTab(DIFF_TEXT, spDiff);
				addTab(ACTUAL_TEXT, spActual);
			}

			public ValueTable createValueTable(HelpPane p, StringRenderer v)
			{
				ValueTable theValueTable = new ValueTable(p);
				theValueTable.setDefaultRenderer(Object.class, v);
				theValueTable.setRowSelectionAllowed(true);
				theValueTable.setCellSelectionEnabled(true);
				theValueTable.getTableHeader().setReorderingAllowed(false);
				return theValueTable;
			}

			/**
			 * Chooses a table by the selected tab's title; any title other than Actual or Diff
			 * yields the Changed table.
			 */
			public ValueTable getCurrentValueTable()
			{
					String s = getTitleAt(getSelectedIndex());
					ValueTable vt = null;
					if (s.equals(ACTUAL_TEXT))
					{
							vt = vtabActual;
					}
					else if (s.equals(DIFF_TEXT))
					{
							vt = vtabDiff;
					}
					else
					{
						vt = vtabChanged;
					}
					return vt;
			}
		}

		/**
		 * Shows either three tabbed tables (Changed, Difference, Actual) or one standard table,
		 * switching between them by swapping the single child component.
		 */
		static class ValueTabbedPanel extends JPanel
		{
			private final static String ACTUAL_TEXT = "Actual";
			private final static String DIFF_TEXT = "Difference";
			private final static String CHANGED_TEXT = "Changed";

 			private JTabbedPane theTabbedPane;
			private JScrollPane theStandardPane;

			private ValueTable vtabChanged;
			private ValueTable vtabDiff;
			private ValueTable vtabActual;
			private ValueTable vtabStandard;

			private StringRenderer theSRendAbsol;
			private StringRenderer theSRendDelta;

			private boolean theWithTabs;
			private MetricTableModel theModel;

			public ValueTabbedPanel(boolean withTabs, HelpPane p)
			{
 				setLayout(new BorderLayout());
				theWithTabs = withTabs;
				theTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
				// Actual, Changed and the standard table share this status-1 renderer; only the
				// Difference table uses the status-0 renderer.
				theSRendAbsol = new StringRenderer();
				theSRendAbsol.setStatus(1);
				theSRendDelta = new StringRenderer();
				theSRendDelta.setStatus(0);

				vtabActual = createValueTable(p, theSRendAbsol);
				vtabDiff = createValueTable(p, theSRendDelta);
				vtabChanged = createValueTable(p, theSRendAbsol);

                JScrollPane spChanged = new JScrollPane(vtabChanged);
				JScrollPane spDiff = new JScrollPane(vtabDiff);
				JScrollPane spActual = new JScrollPane(vtabActual);

				theTabbedPane.addTab(CHANGED_TEXT, spChanged);
				theTabbedPane.addTab(DIFF_TEXT, spDiff);
				theTabbedPane.addTab(ACTUAL_TEXT, spActual);

				// Index 2 is the Actual tab, the third one added.
				theTabbedPane.setSelectedIndex(2);

				vtabStandard = createValueTable(p, theSRendAbsol);
				theStandardPane = new JScrollPane(vtabStandard);

				if (theWithTabs)
				{
					add(theTabbedPane);
				}
				else
				{
					add(theStandardPane);
				}
			}

			protected ValueTable createValueTable(HelpPane p, StringRenderer v)
			{
				ValueTable theValueTable = new ValueTable(p);
				theValueTable.setDefaultRenderer(Object.class, v);
				theValueTable.setRowSelectionAllowed(true);
				theValueTable.setCellSelectionEnabled(true);
				theValueTable.getTableHeader().setReorderingAllowed(false);
				return theValueTable;
			}

			public void setCurrentMetric(int d)
			{
			}

			public void setStatus(int status)
			{
			}

			/**
			 * Only the table currently shown is hidden or shown; the other tables keep their
			 * visibility.
			 */
			public void enableContent(boolean status)
			{
				JTable theTable = getCurrentValueTable();
				theTable.setVisible(status);
				theTable.getTableHeader().setVisible(status);
			}

			/**
			 * In tab mode uses the largest row count of the three tables so switching tabs needs
			 * no resize; for example, a header not yet laid out (17), 10 rows of 16 and tabs give
			 * 17 + 160 + 33 = 210.
			 */
			public int getValueTableHeight()
			{
				int rowCount;
				if (theWithTabs)
				{
					rowCount = vtabActual.getRowCount();
					if (vtabChanged.getRowCount()>rowCount) rowCount = vtabChanged.getRowCount();
					if (vtabDiff.getRowCount()>rowCount) rowCount = vtabDiff.getRowCount();
				}
				else
				{
					rowCount = vtabStandard.getRowCount();
				}
				JTable theTable = getCurrentValueTable();

				int headerHeight = theTable.getTableHeader().getHeight();
				if (headerHeight==0) headerHeight = 17;
				int insets = 5;
				if (theWithTabs) insets = 33;
				return (headerHeight + (theTable.getRowHeight() * rowCount) + insets);
			}

			/**
			 * Swaps children only when the mode changes, but repaints on every call.
			 */
			public void setWithTabs( boolean withTabs )
			{
				if (theWithTabs != withTabs)
				{
					theWithTabs = withTabs;
					if (theWithTabs)
					{
						remove(theStandardPane);
						add(theTabbedPane);
					}
					else
					{
						remove(theTabbedPane);
						add(theStandardPane);
					}
				}
				repaint(new Rectangle(this.getX(),this.getY(),this.getWidth(),this.getHeight()));
			}

			protected ValueTable getCurrentValueTable()
			{
				ValueTable vt = null;
				if (theWithTabs)
				{
					// The tab title, not its index, decides which table is current.
					String s = theTabbedPane.getTitleAt(theTabbedPane.getSelectedIndex());
					if (s.equals(ACTUAL_TEXT))
					{
						vt = vtabActual;
					}
					else if (s.equals(DIFF_TEXT))
					{
						vt = vtabDiff;
					}
					else
					{
						vt = vtabChanged;
					}
				}
				else
				{
					vt = vtabStandard;
				}
				return vt;
			}

			/**
			 * A symbol with status 0 fills all three tabbed tables: Actual (1, 0), Difference (0,
			 * 0) and Changed (1, 1), as the type and change arguments. Any other status fills only
			 * the standard table, with the status as the type. The mode itself is set by
			 * ValuePanel.updateContentType.
			 */
			public void updateTable(Symbol node)
			{
				if (node.getStatus() == 0)
				{
					vtabActual.setModel(new MetricTableModel(node.getID(),1,0));
					vtabDiff.setModel(new MetricTableModel(node.getID(),0,0));
					vtabChanged.setModel(new MetricTableModel(node.getID(),1,1));
				}
				else
				{
					vtabStandard.setModel(new MetricTableModel(node.getID(),node.getStatus(),0));
				}
			}

			public void sizeColumnsToFit(int offset)
			{
				getCurrentValueTable().sizeColumnsToFit(offset);
			}

			/**
			 * Half of the content height, with width 0, lets the split pane's divider move up to
			 * cover part of the table; for example, a 20-pixel header plus a 160-pixel table gives
			 * a minimum of 90.
			 */
			public Dimension getMinimumSize()
			{
				int h = 0;				
				if (theWithTabs)
				{
					h += theTabbedPane.getPreferredSize().height;
				}
				else
				{
					h += vtabStandard.getTableHeader().getPreferredSize().height + vtabStandard.getPreferredSize().height;
				}
				return new Dimension(0,h/2);
			}
 			/**
 			 * The full content height plus 4; the width of 0 leaves the width to the layout.
 			 */
 			public Dimension getPreferredSize()
			{
				int h = 0;				
				if (theWithTabs)
				{
					h += theTabbedPane.getPreferredSize().height;
				}
				else
				{
					h += vtabStandard.getTableHeader().getPreferredSize().height + vtabStandard.getPreferredSize().height;
				}
				return new Dimension(0,h+4);
			}

		}
		/**
		 * The display panel this value panel belongs to.
		 */
		private MetricDisplayPanel metricPanel;

		/**
		 * One HelpPane is shared by every table, so a row selection in any of them updates the
		 * same help text.
		 */
		public ValuePanel(MetricDisplayPanel m)
		{
			metricPanel = m;
			CompoundBorder theBorder = new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),
				new EmptyBorder(2, 2, 2, 2));

			theTitle = new JLabel();
			theTitle.setMinimumSize(new Dimension(0, 0));
			theTitle.setFont(theTitle.getFont().deriveFont(24.0f));

			JPanel theRight = new JPanel(new FlowLayout(FlowLayout.LEFT));
			theRight.setBackground(Color.white);
			theRight.setBorder(theBorder);
			theHelpPane = new HelpPane();
			theRight.add(theHelpPane);
			// Starts in single-table mode; updateContentType switches modes for each symbol shown.
			theContents = new ValueTabbedPanel(false, theHelpPane);

			setBorder(new EmptyBorder(5, 5, 5, 5));
			setLayout(new BorderLayout());

			add(BorderLayout.NORTH, theTitle);

			theSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			theSplit.setTopComponent(theContents);
			theSplit.setBottomComponent(new JScrollPane(theRight));
			theSplit.setOneTouchExpandable(true);
			add(BorderLayout.CENTER, theSplit);
		}

		public void setCurrentMetric(int type)
		{
			theContents.setCurrentMetric(type);
		}

		public void setStatus(int status)
		{
			theContents.setStatus(status);
		}

		public void enableContent(boolean status)
		{
			theTitle.setVisible(status);
			theContents.enableContent(status);
		}

		/**
		 * Status 0 selects the tabbed Changed/Difference/Actual view; any other status uses the
		 * single table, matching how updateTable fills them.
		 */
		public void updateContentType(Symbol node)
		{
			if (node.getStatus() != 0)
			{
				theContents.setWithTabs(false);
			}
			else
			{
				theContents.setWithTabs(true);
			}
		}
	}

	static class EditorPanel extends JDesktopPane
	{
		/**
		 * The infrastructure that allows the display of source code files in
		 * the desktop pane.
		 */
		mpEDIT editorManager;
		DocMan document;
		JInternalFrame frame;
		TextFrame _Editor;

		/**
		 * Creates one document and one internal editor frame at (0, 0) with a size of 100 by 100,
		 * and places the frame in the desktop pane.
		 */
		public EditorPanel(MetricDisplayPanel metricPanel)
		{
			setLayout(new BorderLayout());

			editorManager = new mpEDIT();

			document = (DocMan)editorManager.newDoc();
			frame = new JInternalFrame();
			_Editor = document.newFrame(frame, new Point(0, 0), new Dimension(100, 100));
			_Editor.setBackground(Color.white);
			frame.getContentPane().add(_Editor);
			frame.setVisible(true);
			add(frame);
		}

		/**
		 * Opens the file in the single editor frame built by the constructor.
		 */
		public void showFile(String filename)
		{
			document.openDoc(_Editor, filename);
		}
	}

	/**
	 * Plots currentMetric for all current symbols as a histogram, with a combo box at the top to
	 * choose the metric.
	 */
	static class HistPanel extends JPanel implements MouseListener, ActionListener
	{
		Histogram histogram;
		JComboBox theMetricCombo;
		MetricComboBoxModel theMetricComboModel;
		JScrollPane scrollPane;
		int type;
		private MetricDisplayPanel metricPanel;

		public HistPanel(MetricDisplayPanel metricPanel, int type)
		{
			super();
			this.metricPanel = metricPanel;
			this.type = type;
			setLayout(new BorderLayout());
			histogram = new Histogram();
			theMetricComboModel = new MetricComboBoxModel(type,false);
			theMetricCombo = new JComboBox(theMetricComboModel);
			// The LOC selection is made before the action listener is attached, so it does not
			// trigger actionPerformed.
			setCurrentMetric(-100);
			theMetricCombo.addActionListener(this);
			metricPanel.setContents(metricPanel.currentNode, metricPanel.focus);

			addMouseListener(this);
			scrollPane = new JScrollPane(histogram);
			add(BorderLayout.NORTH, theMetricCombo);
			add(scrollPane);
		}

		public void update(String theTitle, double[] theValues, String[] theLabels, int[] theColors)
		{
			// Refreshes the combo model's items before drawing the new data.
			theMetricComboModel.refresh();
			histogram.update(theTitle, theValues, theLabels, theColors);
		}

		public void enableContent(boolean status)
		{
			histogram.setVisible(status);
			theMetricCombo.setVisible(status);
			histogram.revalidate();
		}

		/**
		 * Fires on combo selection changes, including those made by setCurrentMetric once the
		 * listener is attached, and redraws the stored selection with the chosen metric.
		 */
		public void actionPerformed(ActionEvent e)
		{
			metricPanel.currentMetric = ((MetricComboBoxItem)theMetricCombo.getSelectedItem()).theID;
			metricPanel.setContents(metricPanel.currentNode, metricPanel.focus);
		}

		/**
		 * -100 selects the entry whose code is LOC; any other value selects the entry with that
		 * ID. If no entry matches, the first entry is used and logged. For example, asking for 7
		 * when the first item has ID 3 prints "Setting to 3 instead of 7". With an empty combo,
		 * currentMetric keeps the requested value.
		 */
		public void setCurrentMetric(int currentMetric)
		{
			metricPanel.currentMetric=currentMetric;
			if (metricPanel.currentMetric==-100)
			{
				for (int i=0; i< theMetricCombo.getItemCount(); i++)
				{
					MetricComboBoxItem m = (MetricComboBoxItem)theMetricCombo.getItemAt(i);
					if (m.theCode.equals(MetricInformation.LOC))
					{
						theMetricCombo.setSelectedItem(m);
						metricPanel.currentMetric = m.theID;
						return;
					}
				}
			}
			else
			{
				for (int i=0; i< theMetricCombo.getItemCount(); i++)
				{
					MetricComboBoxItem m = (MetricComboBoxItem)theMetricCombo.getItemAt(i);
					if (m.theID == metricPanel.currentMetric)
					{
						theMetricCombo.setSelectedItem(m);
						return;
					}
				}
			}
			if (theMetricCombo.getItemCount()>0)
			{
				theMetricCombo.setSelectedIndex(0);
				metricPanel.currentMetric = ((MetricComboBoxItem)theMetricCombo.getItemAt(0)).theID;
				System.err.println("Setting to " + metricPanel.currentMetric + " instead of " + currentMetric);
			}
		}

		public void mouseClicked(MouseEvent e) {}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

		public void mousePressed(MouseEvent e) {}

		public void mouseReleased(MouseEvent e)
		{
			int i = e.getModifiers();
			// Only a release whose modifiers equal exactly BUTTON3_MASK matches, so a right click
			// with a modifier key held does not show the popup.
			if (i == InputEvent.BUTTON3_MASK)
			{
				// rt click
				JPopupMenu theMenu = new JPopupMenu();
				theMenu.show(this, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Panel that holds the kiviat diagram. Enable/disable is done through the
	 * kiviat's setVisible() method.
	 */
	static class KiviatPanel extends JPanel
	{
		/**
		 * Rebuilt from scratch on each updateGraph call.
		 */
		KiviatDataModel model;
		Kiviat graph;
		private MetricDisplayPanel metricPanel;

		public KiviatPanel(MetricDisplayPanel metricPanel)
		{
			super(new BorderLayout());
			this.metricPanel = metricPanel;
			this.model = new KiviatDataModel();
			graph = new Kiviat(this, model);
			graph.setMessage("Only metrics which have\n" +
					"at least an upper bound\n" +
					"set can be displayed in\n" +
					" a Kiviat Diagram. Bounds\n" +
					"can be set using the Edit\n" +
					"Bound command.");
			add(graph);
		}

		/**
		 * Adds one axis for each chosen absolute metric whose upper bound is active. Each axis
		 * carries the lower and upper bounds and the values of symbols that have that metric. For
		 * example, three symbols where only two have values 4.0 and 9.0 give the series [4.0,
		 * 9.0]. Metrics with no values get no axis.
		 */
		public void updateGraph(Symbol[] node)
		{
			try
			{
				int i = 0;
				// The model is cleared before the queries run, so an SQLException leaves the
				// diagram with only the axes added before the failure, and the graph is not
				// repainted.
				model.clear();
				MetricInformation.getMetricIDs(metricPanel.type, MetricInformation.CHOSEN_METRICS, MetricInformation.ABSOL_METCAT);
				State[] states = MetricInformation.getStates(metricPanel.type, MetricInformation.CHOSEN_METRICS, MetricInformation.ABSOL_METCAT);
				for (i = 0; i < states.length; i++)
				{
					if (states[i].getUBoundActive())
					{
						int j = 0;
						int n = 0;
						double[] series = new double[node.length];
						for (j = 0; j < node.length; j++)
						{
							// only symbols that have a value for the metric are shown
							MetricDetails md = node[j].getMetrics().getMetricDetails(states[i].theID);
							if (md != null)
								series[n++] = md.value;
						}
						if (n > 0)
							model.add(MetricInformation.getMetricCode(states[i].theID),
							          states[i].theLBound, states[i].theUBound, Arrays.copyOf(series, n));
					}
				}
				graph.repaint();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}

		public void enableContent(boolean status)
		{
			graph.setVisible(status);
		}
	}

	/**
	 * histPanel is null for project metrics, so only the value panel is told in that case.
	 */
	public void setCurrentMetric(int currentMetric)
	{
		this.currentMetric = currentMetric;
		mainPanel.setCurrentMetric(currentMetric);
		if (histPanel != null)
			histPanel.setCurrentMetric(currentMetric);
	}

	/**
	 * Listen for tab changes, update display contents of the selected tab
	 * when this happens.
	 *
	 * @param e
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Fires on tab switches; before the first setContents stores a selection, both fields are
		// null and nothing happens.
		if (this.currentNode != null && this.focus != null)
		{
			setContents(this.currentNode, this.focus);
		}
	}

	/**
	 *
	 * @param node
	 */
	public void setContents(Symbol node) throws SQLException
	{
		// Single-symbol variant: stores the symbol as both the selection and the focus and
		// refreshes the value table whatever tab is selected. It shows the full name and does not
		// re-enable hidden content.
		currentNode = new Symbol[1];
		currentNode[0] = node;
		focus = node;
		status.setStatusMessage(node.getName());
		mainPanel.updateContentType(node);
		mainPanel.theTitle.setText(node.getName());
		mainPanel.theContents.updateTable(node);
		// The content type is set first because sizeColumnsToFit resizes whichever table the
		// current mode shows.
		mainPanel.theContents.sizeColumnsToFit(-1);
	}

	/**
	 * Re-runs the array variant of setContents with the stored selection and focus.
	 */
	public void refresh()
	{
		setContents(currentNode, focus);
	}

	/**
	 * Expects histPanel and kiviatPanel to exist, which the constructors guarantee only when the
	 * type is not PROJECT_METRICS.
	 */
	public void clearContents()
	{
		mainPanel.enableContent(false);
		histPanel.enableContent(false);
		kiviatPanel.enableContent(false);
	}
	/**
	 *
	 * @param n
	 * @param f
	 */
	public void setContents(Symbol[] n, Symbol f)
	{
		// Stores the selection first, so stateChanged and refresh can replay it, then rebuilds
		// only the tab whose title is selected. Exceptions are printed rather than passed to the
		// Swing event that triggered the call.
		try
		{
			currentNode = n;
			focus = f;

			String tabName = getTitleAt(getSelectedIndex());
			if (tabName.equals(VALUE_TEXT))
			{
				Symbol node = f;
				// A null focus leaves the Values tab as it was.
				if (node == null) return;
				mainPanel.updateContentType(node);
				mainPanel.enableContent(true);
				// The title is cut to 50 characters.
				mainPanel.theTitle.setText(PUtilities.truncateString(node.getName(), 50));
				mainPanel.theContents.updateTable(node);
				mainPanel.theContents.sizeColumnsToFit(-1);

				status.setStatusMessage(node.getName());
			}
			else if (tabName.equals(HISTO_TEXT))
			{
				try
				{
					int l = currentNode.length;
					int j = 0;
					// An empty selection or a null first entry hides all three tabs' contents
					// instead of drawing an empty chart.
					if (l == 0 || currentNode[0] == null) {clearContents(); return;}
						histPanel.enableContent(true);
					// The first pass counts the symbols that have the metric so the arrays can be
					// sized exactly; for example, A = 10, B with no value and C = 3 give labels
					// [A, C] and values [10, 3].
					for (int i = 0; i < l; i++)
					{
						if (currentNode[i].getMetrics().getMetricDetails(currentMetric)!= null)
						{
							j++;
						}
					}
					// only symbols that have a value for the current metric are shown
						double[] values = new double[j];
						String[] labels = new String[j];
						int[] colors = new int[j];
						j = 0;
						for (int k = 0; k < l; k++)
						{
							MetricDetails m = currentNode[k].getMetrics().getMetricDetails(currentMetric);
							if (m != null)
							{
								labels[j] = currentNode[k].getName();
								values[j] = m.value;
								// Each bar's color is the result of checking the value against the
								// current metric's bounds.
								colors[j] = StateSupplier.getState(currentMetric).checkBounds(m.value);
								j++;
							}
						}
					histPanel.update("Comparison of " + MetricInformation.getNameFromID(currentMetric),values, labels, colors);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (tabName.equals(KIVIAT_TEXT))
			{
				kiviatPanel.enableContent(true);
				kiviatPanel.updateGraph(currentNode);
			}
			else if (tabName.equals(VIEW_TEXT))
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the selected tab from the stored selection. The Values tab shows the full name
	 * instead of a truncated one. An empty selection hides only the histogram.
	 */
	public void update()
	{
		try
		{
			String tabName = getTitleAt(getSelectedIndex());
		if (tabName.equals(VALUE_TEXT))
			{
				if (focus == null) return;
				Symbol node = focus;
				mainPanel.enableContent(true);
				mainPanel.updateContentType(node);
				mainPanel.theTitle.setText(node.getName());
				mainPanel.theContents.updateTable(node);
				mainPanel.theContents.sizeColumnsToFit(-1);
			}
			else if (tabName.equals(HISTO_TEXT))
			{
				try
				{
					if (currentNode.length == 0) { histPanel.enableContent(false); return; }
					histPanel.enableContent(true);
					int l = currentNode.length;
					int j = 0;
					// Arrays are sized for every symbol and trimmed with Arrays.copyOf to the j
					// symbols that have the metric, replacing the counting pass in setContents.
					double[] values = new double[l];
					String[] labels = new String[l];
					int[] colors = new int[l];
					for (int k = 0; k < l; k++)
					{
						MetricDetails m = currentNode[k].getMetrics().getMetricDetails(currentMetric);
						if (m != null)
						{
							values[j] = m.value;
							colors[j] = StateSupplier.getState(currentMetric).checkBounds(m.value);
							labels[j] = currentNode[k].getName();
							j++;
						}
					}
					// only symbols that have a value for the current metric are shown
					histPanel.update("Comparison of " + MetricInformation.getNameFromID(currentMetric),
						Arrays.copyOf(values, j), Arrays.copyOf(labels, j), Arrays.copyOf(colors, j));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (tabName.equals(KIVIAT_TEXT))
			{
				// The Kiviat branch is the same as in setContents: show the graph, then rebuild it
				// from all stored symbols.
				kiviatPanel.enableContent(true);
				kiviatPanel.updateGraph(currentNode);
			}
			else if (tabName.equals(VIEW_TEXT))
			{
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
