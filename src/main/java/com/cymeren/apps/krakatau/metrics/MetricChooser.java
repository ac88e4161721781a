/*
 * Builds a tabbed dialog with one tab per metric category, where the user ticks which metrics are
 * in use and sets optional lower and upper bounds for each; the calling thread then blocks until
 * Ok, Load, Save, Cancel or the close box signals a shared monitor. Each metric row pairs a check
 * box with a BoundSelector wrapping that metric's State from StateSupplier, and the selectors of
 * each tab are kept in an array of Vectors indexed like MetricInformation's mapped types. Ok
 * copies every selector back into its State and stores it through StateSupplier. Save serialises a
 * TreeMap of category to ChosenMetrics into a .kbf file and then stores the states, and Load reads
 * such a file through loadBounds. The outcome travels through the static retval flag, which
 * showBoundChooser returns after disposing the dialog.
 */
package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.information.ChosenMetrics;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.utilities.StringVector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.SQLException;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

public class MetricChooser
{

	/**
	 * Result handed from the listeners to showBoundChooser: Ok, Load and Save set it true, Cancel
	 * and the close box set it false, each under the monitor and just before notifyAll.
	 */
	private static boolean retval = true;

	/**
	 * Ok, Load and Save share one Listener, which tells them apart by these action commands.
	 */
	private static final String OK_COMMAND = "OK_COMMAND";
	private static final String LOAD_COMMAND = "LOAD_COMMAND";
	private static final String SAVE_COMMAND = "SAVE_COMMAND";

	/**
	 * Appended to a chosen file name when it is missing, so Load and Save resolve the same file.
	 */
	private static final String BOUND_FILE_EXTENSION = "kbf";

	/**
	 * Action command of each metric's chosen check box, tested by MetricChosenListener.
	 */
	private static final String BOX_CLICKED = "BOX_CLICKED";

	/**
	 * Action command of the two bound check boxes inside a BoundSelector, which triggers refresh.
	 */
	private static final String BS_CLICKED = "BS_CLICKED";

	/**
	 * Load and Save pass this same ID to FileChooserFactory.
	 */
	private static final String LOAD_SAVE_BOUNDS_ID = "20";

	/**
	 * Floor on grid rows per tab: a category with 3 metrics needs 4 rows (header plus one per
	 * metric), raised to 10.
	 */
	private static final int MIN_ROWS = 10;

	/**
	 * One metric's bound editors: a lower text field and check box beside the same pair for the
	 * upper bound, in two grid cells. It edits the State it was given, but the text fields reach
	 * that State only through getMetricState.
	 */
	private static class BoundSelector extends JPanel
	{
		private JCheckBox upper;
		private JCheckBox lower;

		private JTextField upperValue;
		private JTextField lowerValue;

		private State theState;

		/**
		 * Re-applies the enabled state when either bound check box is clicked, so the matching
		 * text field greys out or becomes editable.
		 */
		class BoundChosenListener implements ActionListener
		{
			private BoundSelector theBoundSelector;

			public BoundChosenListener(BoundSelector theBoundSelector)
			{
				this.theBoundSelector = theBoundSelector;
			}

			public void actionPerformed(ActionEvent e)
			{
				String ac = e.getActionCommand();

				if(ac.equals(BS_CLICKED))
					theBoundSelector.refresh();
			}
		}

		/**
		 * Initial check boxes and texts come from the State's public fields; a bound of 2.5 shows
		 * as "2.5" via Double.toString.
		 */
		public BoundSelector(State theState)
		{
			this.theState = theState;

			BoundChosenListener listener =
				new BoundChosenListener(this);

			JPanel lowerPanel = new JPanel();
			JPanel upperPanel = new JPanel();

			lowerPanel.setLayout(new BoxLayout(lowerPanel,BoxLayout.X_AXIS));
			upperPanel.setLayout(new BoxLayout(upperPanel,BoxLayout.X_AXIS));

			// Used as preferred, maximum and minimum size so BoxLayout keeps each field at exactly
			// 100 by 25 pixels.
			Dimension d = new Dimension(100, 25);

			this.setLayout(new GridLayout(1, 2, 0, 0));

			lower = new JCheckBox("", this.theState.theLBoundActive);
			lower.addActionListener(listener);
			lower.setActionCommand(BS_CLICKED);

			lowerValue = new JTextField(new Double(this.theState.theLBound)
										.toString());
			lowerValue.setPreferredSize(d);
			lowerValue.setMaximumSize(d);
			lowerValue.setMinimumSize(d);

			upper = new JCheckBox("", this.theState.theUBoundActive);
			upper.addActionListener(listener);
			upper.setActionCommand(BS_CLICKED);

			upperValue = new JTextField(new Double(this.theState.theUBound)
										.toString());
			upperValue.setPreferredSize(d);
			upperValue.setMaximumSize(d);
			upperValue.setMinimumSize(d);

			lowerPanel.add(lowerValue);
			lowerPanel.add(Box.createHorizontalStrut(2));
			lowerPanel.add(lower);

			upperPanel.add(upperValue);
			upperPanel.add(Box.createHorizontalStrut(2));
			upperPanel.add(upper);

			add(lowerPanel);
			add(upperPanel);
		}

		/**
		 * A field is editable with a white background only when the row is enabled and its own
		 * bound box is ticked; the three other combinations leave it disabled and light grey.
		 */
		private void setFieldEnabled(JTextField f, boolean enabled,
			boolean subEnabled)
		{
			f.setEnabled(enabled);

			if(enabled)
			{
				if(subEnabled)
				{
					f.setBackground(Color.white);

					f.setEnabled(true);
				}
				else
				{
					f.setBackground(Color.lightGray);

					f.setEnabled(false);
				}
			}
			else
			{
				f.setBackground(Color.lightGray);

				f.setEnabled(false);
			}
		}

		/**
		 * Also records the row's chosen flag in the State; the bound check boxes follow the row,
		 * while each text field additionally depends on its box.
		 */
		public void setEnabled(boolean enabled)
		{
			theState.setChosen(enabled);

			upper.setEnabled(enabled);
			lower.setEnabled(enabled);

			setFieldEnabled(upperValue, enabled, upper.isSelected());

			setFieldEnabled(lowerValue, enabled, lower.isSelected());

		}

		public void setToolTipText(String s)
		{
			upper.setToolTipText(s);
			lower.setToolTipText(s);

			upperValue.setToolTipText(s);
			lowerValue.setToolTipText(s);
		}

		/**
		 * Reapplies the State's current chosen flag, which picks up a toggled bound box without
		 * changing whether the row is chosen.
		 */
		public void refresh()
		{
			setEnabled(theState.getChosen());
		}

		/**
		 * Copies the editors into the wrapped State and returns that same object; text that does
		 * not parse as a double, such as an empty field, is stored as 0.0.
		 */
		State getMetricState()
		{
			try
			{
				theState.theLBound = Double.parseDouble(lowerValue.getText());
			}
			catch(NumberFormatException nfe)
			{
				theState.theLBound = 0.0;
			}

			try
			{
				theState.theUBound = Double.parseDouble(upperValue.getText());
			}
			catch(NumberFormatException nfe)
			{
				theState.theUBound = 0.0;
			}

			theState.theLBoundActive = lower.isSelected();

			theState.theUBoundActive = upper.isSelected();

			return theState;
		}

		/**
		 * Builds a fresh Bounds for saving; unlike getMetricState, unparsable text skips setLower
		 * or setUpper instead of writing 0.0, so loaders that test isLowerSet or isUpperSet keep
		 * their existing value.
		 */
		Bounds getMetricBounds()
		{
			Bounds b = new Bounds();

			try
			{
				b.setLower(Double.parseDouble(lowerValue.getText()));
			}
			catch(NumberFormatException nfe)
			{}

			try
			{
				b.setUpper(Double.parseDouble(upperValue.getText()));
			}
			catch(NumberFormatException nfe)
			{}

			b.selectLower(lower.isSelected());

			b.selectUpper(upper.isSelected());

			return b;
		}

		/**
		 * Null is ignored; a text field changes only when its bound is set, while both check boxes
		 * are always overwritten.
		 */
		void setMetricBounds(Bounds b)
		{
			if(b == null)
				return;

			if(b.isLowerSet())
				lowerValue.setText("" + b.getLower());

			if(b.isUpperSet())
				upperValue.setText("" + b.getUpper());

			lower.setSelected(b.isLowerSelected());

			upper.setSelected(b.isUpperSelected());
		}

		/**
		 * Returns the State without copying in the text fields, so its bound values may lag the
		 * editors; its chosen flag is current because setEnabled writes it.
		 */
		public State getState()
		{
			return theState;
		}

	}

	/**
	 * Reads a bounds file written by Save and applies the chosen flags and
	 * bounds it holds to the metric types of the open project (metrictype).
	 * The file holds a TreeMap: for each metric category (Integer, e.g.
	 * MetricInformation.FILE_METRICS) a ChosenMetrics over the codes of that
	 * category, each code with its Bounds. Metrics the file does not name are
	 * left as they are. MetricInformation must have been initialised.
	 * @param file the bounds file
	 */
	public static void loadBounds(String file)
		throws IOException, ClassNotFoundException, SQLException
	{
		// The whole file is one serialized TreeMap, and the stream is closed in finally even when
		// readObject throws.
		ObjectInputStream objInput =
			new ObjectInputStream(new FileInputStream(file));

		TreeMap chosen;

		try
		{
			chosen = (TreeMap) objInput.readObject();
		}
		finally
		{
			objInput.close();
		}

		// Each category is looked up by its mapped type boxed as an Integer, the same key Save
		// writes; categories absent from the file are skipped.
		for(int i = 0; i < MetricInformation.getNoOfMetricTypes(); i++)
		{
			int type = MetricInformation.getMappedType(i);

			ChosenMetrics cm = (ChosenMetrics) chosen.get(new Integer(type));

			if(cm == null)
				continue;

			Vector states = StateSupplier.getStates(type);

			for(int j = 0; j < states.size(); j++)
			{
				State s = (State) states.elementAt(j);

				String code = MetricInformation.getCodeFromID(s.getID());

				Bounds b = cm.getBounds(code);

				// A metric without Bounds in the file keeps its whole State, chosen flag included.
				if(b == null)
					continue;

				s.setChosen(cm.isChosen(code));

				// Bound values change only when set in the file, but both active flags always take
				// the file's values.
				if(b.isLowerSet())
					s.setLBound(b.getLower());

				if(b.isUpperSet())
					s.setUBound(b.getUpper());

				s.setLBoundActive(b.isLowerSelected());

				s.setUBoundActive(b.isUpperSelected());

				StateSupplier.setState(s);
			}
		}

		// Called once, after every loaded state has been stored.
		MetricInformation.buildMetricsUsedMap();
	}

	/**
	 * Selects tab pos when it is in range and blocks until the monitor is notified; returns true
	 * after Ok, Load or Save, false after Cancel, closing the window, or an interrupted wait.
	 */
	public static boolean showBoundChooser(final Frame f, int pos)
	{
		// Every listener below synchronizes on this object and calls notifyAll after setting
		// retval, releasing the wait at the end of this method.
		final Object monitor = new Object();

		// Entry i holds tab i's BoundSelectors in the order StateSupplier returned the states; Ok
		// and Save walk these lists to reach every metric.
		final Vector[] boundSelectors =
			new Vector[MetricInformation.getNoOfMetricTypes()];

		final JDialog d =
			new JDialog(f,
						KrakatauInformation.getApplicationName()
						+ " - Metrics Preferences");

		Container padding = new JPanel(new BorderLayout());

		JTabbedPane chooser = new JTabbedPane();

		for(int i = 0; i < MetricInformation.getNoOfMetricTypes(); i++)
		{
			JViewport view = new JViewport();
			JPanel metrics = new JPanel();

			metrics.setLayout(new BoxLayout(metrics, BoxLayout.X_AXIS));

			metrics.setBorder(new EmptyBorder(10, 10, 10, 10));

			// Created before the try so a tab whose states fail to load still has an empty list
			// for Ok and Save.
			boundSelectors[i] = new Vector();

			try
			{
				Vector states = StateSupplier.getStates(MetricInformation
														.getMappedType(i));

				int rowTotal = 0;

				rowTotal = states.size() + 1;

				if(rowTotal < MIN_ROWS)
					rowTotal = MIN_ROWS;

				JPanel metricBlock = new JPanel(new GridLayout(rowTotal,
					1,
					5,
					5));

				// Header row: an empty cell above the metric labels, then "Lower Bound" and "Upper
				// Bound" above the two BoundSelector cells.
				JPanel firstRow = new JPanel(new GridLayout(1, 2));

				firstRow.add(new JPanel());

				JPanel tmp = new JPanel(new GridLayout(1, 2));

				JPanel tmp1 = new JPanel(new FlowLayout());

				JLabel l1 = new JLabel("Lower Bound");

				l1.setForeground(Color.black);

				tmp1.add(l1);

				tmp.add(tmp1);

				tmp1 = new JPanel(new FlowLayout());

				l1 = new JLabel("Upper Bound");

				l1.setForeground(Color.black);

				tmp1.add(l1);

				tmp.add(tmp1);

				firstRow.add(tmp);

				metricBlock.add(firstRow);

				for(int j = 0; j < states.size(); j++)
				{
					State s = (State) states.elementAt(j);

					JPanel row = new JPanel();

					row.setLayout(new GridLayout(1, 3));

					JPanel topLabel = new JPanel();

					topLabel.setLayout(new BoxLayout(topLabel, BoxLayout.X_AXIS));

					// Decides whether the metric is chosen; its listener is attached only after
					// the MetricChosenListener below is built.
					JCheckBox b = new JCheckBox();

					b.setSelected(s.getChosen());

					b.setActionCommand(BOX_CLICKED);

					topLabel.add(b);

					topLabel.add(Box.createHorizontalStrut(2));

					JLabel l = new JLabel(MetricInformation.getCodeFromID(s.theID));

					l.setForeground(Color.black);

					topLabel.add(l);

					topLabel.add(Box.createHorizontalStrut(10));

					JLabel ml = new JLabel(MetricInformation.getNameFromID(s.theID));

					topLabel.add(ml);

					row.add(topLabel);

					BoundSelector bs = new BoundSelector(s);

					// Toggles one row between chosen and not chosen, greying its labels and bound
					// editors and rewriting the tooltip; it flips its own theChosen copy instead
					// of reading the check box.
					class MetricChosenListener implements ActionListener
					{
						private JPanel theRow;

						private JLabel theCodeLabel;

						private JLabel theNameLabel;

						private BoundSelector theBoundSelector;

						private boolean theChosen;

						public MetricChosenListener(JPanel r,
							JLabel cl, JLabel nl, BoundSelector bs, boolean chosen)
						{
							theRow = r;
							theCodeLabel = cl;
							theNameLabel = nl;
							theBoundSelector = bs;

							// Applying the State's flag at construction makes the initial greying
							// and tooltip match the check box.
							setEnabled(chosen);
						}

						public void actionPerformed(ActionEvent e)
						{
							String ac = e.getActionCommand();

							if(ac.equals(BOX_CLICKED))
							{
								synchronized(monitor)
								{
									// A row built with chosen true becomes false on the first
									// click, matching the box the user just unticked.
									if(theChosen)
									{
										setEnabled(false);
									}
									else
									{
										setEnabled(true);
									}
								}
							}
						}

						public void setEnabled(boolean b)
						{
							theChosen = b;

							theCodeLabel.setEnabled(theChosen);
							theNameLabel.setEnabled(theChosen);
							// BoundSelector.setEnabled also writes this flag into the State, which
							// is how Ok and Save learn the choice.
							theBoundSelector.setEnabled(theChosen);

							State s = theBoundSelector.getState();
							int id = s.getID();

							// The tooltip names what the next click does: "disable" while chosen,
							// "enable" otherwise, followed by the metric's name.
							String tt = "Check box at start of line to ";
							if(b)
								tt += "disable ";
							else
								tt += "enable ";

							tt += MetricInformation.getNameFromID(id);

							theRow.setToolTipText(tt);
							theBoundSelector.setToolTipText(tt);
						}
					}

					MetricChosenListener listener =
						new MetricChosenListener(row,
												 l,
												 ml,
												 bs,
												 s.getChosen());

					b.addActionListener(listener);

					boundSelectors[i].addElement(bs);

					row.add(bs);

					metricBlock.add(row);
				}

				metrics.add(metricBlock);

			}
			catch(SQLException s)
			{
				// The tab is still added, but empty, because metricBlock is added to the panel
				// only at the end of the try.
				s.printStackTrace();
			}

			view.setView(metrics);

			JScrollPane metricPane = new JScrollPane(view);

			chooser.addTab(MetricInformation.getMappedTypeName(i), metricPane);
		}

		// Out-of-range pos, including -1, leaves JTabbedPane's default first tab selected.
		if(pos >= 0 && pos < MetricInformation.getNoOfMetricTypes())
		{
			chooser.setSelectedIndex(pos);
		}

		JPanel bpanel = new JPanel();

		bpanel.setLayout(new BoxLayout(bpanel, BoxLayout.Y_AXIS));

		JPanel bp = new JPanel();

		bp.setLayout(new BoxLayout(bp, BoxLayout.X_AXIS));

		// Every branch ends by setting retval true and notifying the monitor, so the dialog closes
		// after Load and Save as well as Ok.
		class Listener implements ActionListener
		{
			private Vector boundSelectors[];

			public Listener(Vector[] boundSelectors)
			{
				this.boundSelectors = boundSelectors;
			}

			public void actionPerformed(ActionEvent e)
			{
				String ac = e.getActionCommand();

				if(ac.equals(OK_COMMAND))
				{
					synchronized(monitor)
					{
						for(int i = 0; i < MetricInformation.getNoOfMetricTypes(); i++)
						{
							Vector bounds = new StringVector();

							for(int j = 0; j < boundSelectors[i].size(); j++)
							{
								BoundSelector bs =
									(BoundSelector) boundSelectors[i].elementAt(j);

								try
								{
									// A failed store is printed and the remaining metrics are
									// still stored.
									StateSupplier.setState(bs.getMetricState());
								}
								catch(SQLException s)
								{
									s.printStackTrace();
								}
							}
						}

						retval = true;

						monitor.notifyAll();
					}
				}
				else if(ac.equals(LOAD_COMMAND))
				{
					synchronized(monitor)
					{
						JFileChooser chooser =
							FileChooserFactory.getFileChooser(LOAD_SAVE_BOUNDS_ID);

						chooser.setFileFilter(new ExtensionFileFilter(BOUND_FILE_EXTENSION));

						// If the file dialog is cancelled nothing is loaded, yet the chooser still
						// closes with true.
						if(chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
						{
							String file = chooser.getSelectedFile().getAbsolutePath();

							// "limits" becomes "limits.kbf"; a name already ending in ".kbf" is
							// left as it is.
							if(!file.endsWith("." + BOUND_FILE_EXTENSION))
							{
								file += "." + BOUND_FILE_EXTENSION;
							}

							try
							{
								loadBounds(file);
							}
							catch(Exception except)
							{
								except.printStackTrace();
							}
						}

						retval = true;

						monitor.notifyAll();
					}
				}
				else if(ac.equals(SAVE_COMMAND))
				{
					synchronized(monitor)
					{
						JFileChooser chooser =
							FileChooserFactory.getFileChooser(LOAD_SAVE_BOUNDS_ID);

						chooser.setFileFilter(new ExtensionFileFilter(BOUND_FILE_EXTENSION));

						if(chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
						{
							String file = chooser.getSelectedFile().getAbsolutePath();

							if(!file.endsWith("." + BOUND_FILE_EXTENSION))
								file += "." + BOUND_FILE_EXTENSION;

							ObjectOutputStream objOutput;

							try
							{
								// Builds the map loadBounds reads back; codes are in selector
								// order, so codes.elementAt(j) names selector j.
								TreeMap chosen = new TreeMap();

								for(int i = 0;
									i < MetricInformation.getNoOfMetricTypes();
									i++)
								{
									StringVector codes = new StringVector();

									for(int j = 0; j < boundSelectors[i].size(); j++)
										codes.addElement(MetricInformation.getCodeFromID(
											((BoundSelector) boundSelectors[i].elementAt(j))
											.getState().getID()));

									ChosenMetrics cm = new ChosenMetrics(codes, false);

									for(int j = 0; j < boundSelectors[i].size(); j++)
									{
										BoundSelector bs1 =
											(BoundSelector) boundSelectors[i].elementAt(j);

										String code = (String) codes.elementAt(j);

										// Chosen flags come from the States, which setEnabled
										// keeps current, while bounds are read afresh from the
										// editors.
										cm.setChosen(code, bs1.getState().getChosen());

										cm.setBounds(code, bs1.getMetricBounds());
									}

									chosen.put(new Integer(MetricInformation.getMappedType(i)), cm);
								}

								objOutput =
									new ObjectOutputStream(new FileOutputStream(file));

								objOutput.writeObject(chosen);

								objOutput.close();

								// After the file is written, the same edits are stored through
								// StateSupplier as Ok does; a failure anywhere, including the
								// write, is printed and skips the rest of this try.
								for(int i = 0;
									i < MetricInformation.getNoOfMetricTypes();
									i++)
								{
									for(int j = 0;
										j < boundSelectors[i].size();
										j++)
									{
										BoundSelector bs1 =
											(BoundSelector) boundSelectors[i].elementAt(j);

										StateSupplier.setState(bs1.getMetricState());
									}
								}
							}
							catch(Exception except)
							{
								except.printStackTrace();
							}
						}

						retval = true;

						monitor.notifyAll();
					}
				}
			}
		}

		ActionListener l = new Listener(boundSelectors);

		JButton b = new JButton("Ok");
		b.setActionCommand(OK_COMMAND);
		b.addActionListener(l);

		JButton bl = new JButton("Load");
		bl.setActionCommand(LOAD_COMMAND);
		bl.addActionListener(l);

		JButton bs = new JButton("Save");
		bs.setActionCommand(SAVE_COMMAND);
		bs.addActionListener(l);

		// Cancel and the close box store no State: they only set retval false and wake the waiting
		// thread.
		JButton c = new JButton("Cancel");
		c.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				synchronized(monitor)
				{
					retval = false;

					monitor.notifyAll();
				}
			}
		});

		bp.add(b);
		bp.add(bl);
		bp.add(bs);
		bp.add(c);

		bpanel.add(bp);

		padding.add(chooser);
		padding.add(BorderLayout.SOUTH, bpanel);

		d.getContentPane().add(padding);

		d.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				synchronized(monitor)
				{
					retval = false;

					monitor.notifyAll();
				}
			}
		});

		d.setSize(new Dimension(700, 400));

		// Location is half the size difference: a 1000 by 800 frame gives (150, 200); the frame's
		// own position is not added, and with no frame the default location stays.
		if(f != null)
		{
			Dimension sd = f.getSize();
			Dimension dop = d.getSize();

			dop.setSize((sd.width - dop.width) / 2,
						(sd.height - dop.height) / 2);

			d.setLocation(dop.width, dop.height);
		}

		d.show();

		// Blocks until one of the dialog buttons or the close box notifies the monitor.
		try
		{
			synchronized(monitor)
			{
				monitor.wait();
			}
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();

			return false;
		}

		// Reached only after a notification; the listeners never dispose the dialog, so it closes
		// here before retval is returned.
		d.dispose();

		return retval;
	}
}
