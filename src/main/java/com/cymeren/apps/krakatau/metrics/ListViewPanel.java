package com.cymeren.apps.krakatau.metrics;

import com.cymeren.apps.krakatau.metrics.abstraction.MetricComboBoxItem;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricComboBoxModel;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricList;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricListSelectionListener;
import com.cymeren.apps.krakatau.metrics.abstraction.PagedMetricListModel;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list of the symbols of one metric type, a page at a time, sorted by
 * name or by the value of a metric. The selected symbols are shown in the
 * metric display panel.
 */
public class ListViewPanel extends JPanel implements ActionListener
{
    protected PagedMetricListModel theModel;

    protected MetricDisplayPanel theDisplay;

    protected MetricList theList;

    protected MetricListSelectionListener theListener;

    protected MetricComboBoxModel theSortModel;

    protected JComboBox theSortBox;

    protected JComboBox theDirectionBox;

    protected JButton theFirstButton;

    protected JButton thePrevButton;

    protected JButton theNextButton;

    protected JButton theLastButton;

    protected JLabel thePageLabel;

    //
    // Current sort: the models are built sorted by name, ascending
    //
    protected int theSortField = MetricInformation.SORT_BY_NAME;

    protected String theSortDirection = MetricInformation.SORT_ASCENDING;

    public ListViewPanel(int pane, PagedMetricListModel model, MetricDisplayPanel display)
    {
        super(new BorderLayout());

        theModel = model;
        theDisplay = display;

        //
        // The sort control: "Name" or a metric code, and the direction
        //
        theSortModel = new MetricComboBoxModel(pane, true);
        theSortModel.setSelectedItem(theSortModel.getElementAt(0));
        theSortBox = new JComboBox(theSortModel);
        theSortBox.addActionListener(this);

        theDirectionBox = new JComboBox(new String[] {"Ascending", "Descending"});
        theDirectionBox.addActionListener(this);

        JPanel sortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sortPanel.add(new JLabel("Sort by"));
        sortPanel.add(theSortBox);
        sortPanel.add(theDirectionBox);

        //
        // The list; its listener selects the first row and shows it
        //
        theList = new MetricList(theModel);
        theListener = new MetricListSelectionListener(theList, theDisplay);
        theList.addListSelectionListener(theListener);

        JScrollPane scrollPane = new JScrollPane(theList);
        scrollPane.setMinimumSize(new Dimension(100, 0));
        scrollPane.setPreferredSize(new Dimension(250, 400));

        //
        // The paging controls
        //
        theFirstButton = new JButton("First");
        thePrevButton = new JButton("Prev");
        theNextButton = new JButton("Next");
        theLastButton = new JButton("Last");
        thePageLabel = new JLabel();

        theFirstButton.addActionListener(this);
        thePrevButton.addActionListener(this);
        theNextButton.addActionListener(this);
        theLastButton.addActionListener(this);

        JPanel pagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pagePanel.add(theFirstButton);
        pagePanel.add(thePrevButton);
        pagePanel.add(theNextButton);
        pagePanel.add(theLastButton);
        pagePanel.add(thePageLabel);

        add(sortPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
        add(pagePanel, BorderLayout.SOUTH);

        updatePageControls();
    }

    //
    // Sorts or pages the list as the controls ask, then selects the first
    // row of the new page and shows it
    //
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == theSortBox || source == theDirectionBox) {
            MetricComboBoxItem item = (MetricComboBoxItem)theSortBox.getSelectedItem();
            theSortField = (item == null) ? MetricInformation.SORT_BY_NAME : item.theID;
            theSortDirection = (theDirectionBox.getSelectedIndex() == 1) ? MetricInformation.SORT_DESCENDING : MetricInformation.SORT_ASCENDING;
            theList.sort(theSortField, theSortDirection);
        }
        else if (source == theFirstButton) {
            theModel.moveFirstPage();
        }
        else if (source == thePrevButton) {
            theModel.movePrevPage();
        }
        else if (source == theNextButton) {
            theModel.moveNextPage();
        }
        else if (source == theLastButton) {
            theModel.moveLastPage();
        }
        else {
            return;
        }

        refreshList(true, true);
    }

    //
    // Re-reads the list after the result tables were rebuilt, keeping the
    // current sort, and refreshes the metrics offered for sorting
    //
    public void refresh()
    {
        theSortModel.refresh();
        theSortBox.repaint();

        //
        // Sorting starts again at the first page: go back to the page shown,
        // so that the selection stays on the same symbols
        //
        String location = theModel.getLocationInfo();
        theModel.sort(theSortField, theSortDirection);
        while (!location.equals(theModel.getLocationInfo()) && theModel.hasNextPage()) {
            theModel.moveNextPage();
        }

        refreshList(false, false);
    }

    //
    // Shows the model's current page in the list and the paging controls.
    // selectFirst: the selection goes back to the first row.
    // updateDisplay: the display panel is given the list's selection (or
    // cleared when nothing is selected), as when this list comes into view.
    //
    public void refreshList(boolean selectFirst, boolean updateDisplay)
    {
        theModel.reload();
        updatePageControls();

        if (selectFirst) {
            theList.removeListSelectionListener(theListener);
            theList.clearSelection();
            if (theModel.getSize() > 0) {
                theList.setSelectedIndex(0);
                theList.ensureIndexIsVisible(0);
            }
            theList.addListSelectionListener(theListener);
        }

        if (updateDisplay) {
            Object[] chosen = theList.getSelectedValues();
            int lead = theList.getLeadSelectionIndex();
            Symbol focus = (lead < 0) ? null : (Symbol)theModel.getElementAt(lead);

            if (chosen.length < 1 || focus == null) {
                theDisplay.setContents(new Symbol[0], null);
                theDisplay.clearContents();
            }
            else {
                Symbol[] symbols = new Symbol[chosen.length];
                for (int i = 0; i < chosen.length; i++) {
                    symbols[i] = (Symbol)chosen[i];
                }
                theDisplay.setContents(symbols, focus);
            }
        }

        theList.repaint();
    }

    //
    // Enables the paging buttons that lead somewhere and shows the page
    //
    protected void updatePageControls()
    {
        theFirstButton.setEnabled(theModel.hasFirstPage());
        thePrevButton.setEnabled(theModel.hasPrevPage());
        theNextButton.setEnabled(theModel.hasNextPage());
        theLastButton.setEnabled(theModel.hasLastPage());
        thePageLabel.setText(theModel.getLocationInfo());
    }
}
