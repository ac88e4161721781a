package com.cymeren.framework.project.creation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * A Project Creation Wizard which allows for viewing a list
 * of ProjectCreationViews and manipulating the data in them.
 */
public abstract class ProjectCreationDialog extends JDialog
{
    // constants
    public static final String NEXT     = "NEXT_COMMAND";
    public static final String PREVIOUS = "PREVIOUS_COMMAND";
    public static final String FINISH   = "FINISH_COMMAND";

    // text to display
    private JTextPane textPane;

    // available panels
    private JPanel mainContentPanel;
    private JPanel informationPanel;
    private JPanel optionsPanel;

    // available components
    private JButton previous;
    private JButton next;
    private JButton cancel;

    // list of views
    private Vector views;

    // view state information
    private int no_of_views = 0;
    private int currentIndex = 0;

    /**
     * A forwarding action listener for the cancel button.
     */
    static class CancelListener extends WindowAdapter implements ActionListener
    {
        /** The dialog to get rid of. */
        private final ProjectCreationDialog dialog;

        /**
         * Construct a new dumb listener.
         * @param d The dialog to get rid of.
         */
        public CancelListener(ProjectCreationDialog d)
        {
            dialog = d;
        }

        /**
         * Invoked when an action occurs. Dispose the dialog and continue.
         */
        public void actionPerformed(ActionEvent e)
        {
            dialog.dispose();
        }

        /**
         * Window is closing, ensure that we get rid of the dialog.
         */
        public void windowClosing(WindowEvent e)
        {
            dialog.dispose();
        }
    }

    /**
     * A button listener for the buttons in this dialog.
     */
    class ButtonListener implements ActionListener
    {
        /**
         * An action was performed for a button, and we need to update the
         * views based on their actions.
         */
        public void actionPerformed(ActionEvent event)
        {
            // get the command
            String actionCommand = event.getActionCommand();

            if(actionCommand.equals(ProjectCreationDialog.NEXT))
            {
                nextView();
            }
            else if(actionCommand.equals(ProjectCreationDialog.PREVIOUS))
            {
                previousView();
            }
            else if(actionCommand.equals(ProjectCreationDialog.FINISH))
            {			
                if(verifyValues())
                    finish();
            }
        }
    }		

    /**
     * Constructs a project creation dialog which will have a number of views.
     */
    public ProjectCreationDialog(int no_of_views)
    {
        super((JFrame)null, true);
        this.no_of_views = no_of_views;
        createGUI();
    }

    /**
     * Constructs a project creation dialog which will have a number of views
     * and a given title.
     */
    public ProjectCreationDialog(String title, int no_of_views)
    {
        super((JFrame)null, title, true);
        this.no_of_views = no_of_views;
        createGUI();
    }	

    /**
     * Constructs a project creation dialog which will have a number of views
     * and a given title and parent frame.
     */
    public ProjectCreationDialog(Frame parentFrame, String title, int no_of_views)
    {
        super(parentFrame, title, true);
        this.no_of_views = no_of_views;
        createGUI();
    }


    /**
     * Creates the GUI needed for this dialog.
     */
    private void createGUI()
    {
        // set default layout
        this.getContentPane().setLayout(new BorderLayout());

        views = new Vector();

        // get cancel listener
        CancelListener listener = new CancelListener(this);
        addWindowListener(listener);

        // create button listener
        ButtonListener buttonListener = new ButtonListener();

        // create layout for button panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // set size for button panel
        buttonPanel.setPreferredSize(new Dimension(20,50));

        // create the panel to contain the option buttons
        previous = new JButton("Previous");
        previous.setActionCommand(PREVIOUS);
        previous.addActionListener(buttonListener);

        next = new JButton("Next");
        next.setActionCommand(NEXT);
        next.addActionListener(buttonListener);

        cancel = new JButton("Cancel");		
        cancel.addActionListener(listener);

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(previous);
        buttonPanel.add(next);
        buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(cancel);
        buttonPanel.add(Box.createHorizontalStrut(20));

        // add
        this.getContentPane().add("South", buttonPanel);

        // create main panel
        mainContentPanel = new JPanel();
        mainContentPanel.setLayout(new GridLayout());

        // create the nice borders for the panels
        CompoundBorder border1 = new CompoundBorder(new EmptyBorder(5,5,5,5), new EtchedBorder());
        CompoundBorder border2 = new CompoundBorder(border1, new EmptyBorder(5,5,5,5));
        CompoundBorder border = new CompoundBorder(border2, new BevelBorder(BevelBorder.LOWERED));

        informationPanel = new JPanel(new BorderLayout());
        informationPanel.setBorder(border);

        optionsPanel = new JPanel(new BorderLayout());
        optionsPanel.setBorder(border);

        this.getContentPane().add(mainContentPanel);		
    }

    /**
     * Sets the number of views in this dialog.
     * @param no_of_views the number of views.
     */
    public void setNoOfViews(int no_of_views)
    {
        this.no_of_views = no_of_views;
    }

    /**
     * Returns the number of views this dialog will hold.
     * @return the number of views.
     */
    public int getNoOfViews()
    {
        return this.no_of_views;
    }

    /**
     * Determines whether this dialog has another view, used for determining
     * whether or not to enable/disable a "Next" button.
     */
    public boolean hasNextView()
    {
        if(currentIndex < no_of_views-1)
            return true;
        else
            return false;
    }

    /**
     * Determines whether this dialog has a previous view, used for determining
     * whether or not to enable/disable a "Previous" button.
     */
    public boolean hasPreviousView()
    {
        if(currentIndex > 0)
            return true;
        else
            return false;
    }

    /**
     * Returns the current wizard view.
     */
    public ProjectCreationView getCurrentView()
    {
        return (ProjectCreationView)views.elementAt(currentIndex);
    }

    /**
     * Adds a wizard view to the list of views.
     */
    public void addView(ProjectCreationView view)
    {
        views.addElement(view);
    }

    /**
     * Removes a wizard view from the list of views.
     */
    public void removeView(ProjectCreationView view)
    {
        views.removeElement(view);
    }

    /**
     * Returns the list of views.
     */
    public Vector getViews()
    {
        return views;
    }

    /**
     * Sets the current view index and updates the dialog.
     */
    public void setCurrentViewIndex(int index)
    {
        currentIndex = index;
        updateDialog();
    }

    /**
     * Returns the current view index.
     */
    public int getCurrentViewIndex()
    {
        return this.currentIndex;
    }

    /**
     * Loads the next view.
     */
    public void nextView()
    {
        if(this.isLastView())
            return;

        // otherwise we can continue in and load the next view
        if(!verifyValues())
            return;
        else
        {
            currentIndex++;
            updateDialog();
        }
    }

    /**
     * Loads the previous view.
     */
    public void previousView()
    {
        if(this.isFirstView())
            return;

        currentIndex--;
        updateDialog();
    }

    /**
     * Determine if we are at the last view.
     */
    public boolean isLastView()
    {
        return currentIndex == no_of_views-1;
    }

    /**
     * Determine if we are at the first view.
     */
    public boolean isFirstView()
    {
        return currentIndex == 0;
    }

    /**
     * Verify the values.
     */
    public abstract boolean verifyValues();

    /**
     * The next button was pressed on the last panel, so get rid of the
     * dialog.
     */
    public void finish()
    {
        this.dispose();
    }

    /**
     * Loads the panels of the current view and updates the interface.
     */
    public void updateDialog()
    {
        // remove components
        informationPanel.removeAll();
        optionsPanel.removeAll();
        mainContentPanel.removeAll();

        repaint();

        // update interface based on current view

        // information panel
        if(this.getCurrentView().getInformationPanel() != null)
        {
            informationPanel.add(this.getCurrentView().getInformationPanel());					
            mainContentPanel.add(informationPanel);
        }

        // option panel
        if(this.getCurrentView().getOptionPanel() != null)
        {
            optionsPanel.add(this.getCurrentView().getOptionPanel());
            mainContentPanel.add(optionsPanel);
        }

        // previous button
        previous.setEnabled(this.hasPreviousView());

        // if we are on the last view, we need to change the behavior of the
        // next button
        if(this.isLastView())
        {
            next.setText("Finish");
            next.setEnabled(true);
            next.setActionCommand(FINISH);
        }
        else
        {
            next.setText("Next");
            next.setEnabled(this.hasNextView());
            next.setActionCommand(NEXT);
        }

        this.validate();
    }
}
