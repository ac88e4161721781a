/*
 * Main application frame. The frame's own content pane holds a panel with the toolbar at North and
 * a bordered content panel at Center, plus a status bar at South, and getContentPane is overridden
 * to hand callers only the inner content panel. It also reports progress in one of three modes
 * chosen by startProgress: a "Please wait..." MessageDialog kept on a stack, a ProgressDialog, or
 * the status-bar JProgressBar, with usingProgressDialog and usingProgressBar recording which is
 * active. Every startProgress first calls stopProgress to end whatever was running. The volatile
 * progressRunning flag lets waitForProgress, on another thread, block until stopProgress clears
 * it.
 */
package com.cymeren.framework.application;

import com.cymeren.framework.application.progress.MessageDialog;
import com.cymeren.framework.application.progress.ProgressDialog;
import com.cymeren.framework.application.progress.ProgressHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.BevelBorder;

public class ApplicationWindow extends JFrame implements ProgressHandler, StatusHandler {
    public static final int     DEFAULT_MIN         = 0;
    public static final int     DEFAULT_MAX         = 100;
    public static final boolean DEFAULT_SHOW_DIALOG = true;

    private static final int    STATUSPANEL_HEIGHT  = 20;
    private static final int    STATUSMSG_WIDTH     = 80;

    private JPanel statusPanel;
    private JLabel statusMessage;
    private JProgressBar statusProgressBar;

    private MessageDialog messageDialog;
    /**
     * Holds MessageDialogs opened by startProgress(); stopProgress pops and closes one only when
     * neither flag mode is active.
     */
    private Stack messageDialogStack;

    private JPanel appContentPanel;
    private JPanel floatingToolBarPanel;
    private ApplicationToolBar appToolBar = null;

    private ProgressDialog progressDialog;
    private boolean usingProgressDialog = false;
    private boolean usingProgressBar    = false;
    /**
     * Polled by waitForProgress, possibly on another thread; volatile makes writes from
     * startProgress, setProgress and stopProgress visible there.
     */
    private volatile boolean progressRunning = false;

    public ApplicationWindow() {
        super();
        messageDialogStack = new Stack();
        // Both helpers call super.getContentPane(), because the overridden getContentPane returns
        // appContentPanel, which is null until addContentPanel sets it.
        addContentPanel();
        addStatusBar();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public ApplicationWindow(String title) {
        super(title);
        messageDialogStack = new Stack();
        addContentPanel();
        addStatusBar();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private void addContentPanel() {
        // The size is read once, and that one value fixes the preferred, minimum and maximum size
        // of both panels; later frame resizes do not change these settings.
        Dimension size = super.getSize();
        
        // Create a JPanel to put the ToolBar in.
        floatingToolBarPanel = new JPanel(new BorderLayout());
        // This outer panel is what the frame shows: its Center receives appContentPanel, and its
        // North slot stays free for setApplicationToolBar.
        floatingToolBarPanel.setPreferredSize(size);
        floatingToolBarPanel.setMinimumSize(size);
        floatingToolBarPanel.setMaximumSize(size);
		
		// Create a JPanel to put the content in.
		appContentPanel = new JPanel(new BorderLayout());
        appContentPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
        appContentPanel.setPreferredSize(size);
        appContentPanel.setMinimumSize(size);
        appContentPanel.setMaximumSize(size);
		// Add contentPane to the floatingToolBarPanel
        floatingToolBarPanel.add("Center", appContentPanel);
        // Add the floatingToolBarPanel panel to the top level JFrame.
        super.getContentPane().add("Center", floatingToolBarPanel);
    }

    private void addStatusBar() {
        statusPanel = new JPanel();
        // Laid out left to right: the message label, then glue that takes the spare width, then
        // the progress bar, held between 50 and 150 pixels wide and about STATUSPANEL_HEIGHT tall,
        // so it stays at the right edge.
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
        statusMessage = new JLabel();

        statusProgressBar = new JProgressBar();
        statusProgressBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
        statusProgressBar.setPreferredSize(new Dimension(100,STATUSPANEL_HEIGHT));
        statusProgressBar.setMinimumSize(new Dimension(50, STATUSPANEL_HEIGHT-1));
        statusProgressBar.setMaximumSize(new Dimension(150, STATUSPANEL_HEIGHT+1));

        statusPanel.add(statusMessage);
        statusPanel.add(Box.createHorizontalGlue());
        statusPanel.add(statusProgressBar);

        super.getContentPane().add("South",statusPanel);
    }

    // Returns the panel that holds the application content,
    // not the frame's own content pane.
    public Container getContentPane() {
        return appContentPanel;
    }

    public void setApplicationToolBar (ApplicationToolBar toolBar)  {
        floatingToolBarPanel.add("North", toolBar);
        appToolBar = toolBar;

        // The menu bar learns of the toolbar only if it is already set and is an
        // ApplicationMenuBar, so set the menu bar before calling this.
        JMenuBar appMenuBar = getJMenuBar();
        if (appMenuBar instanceof ApplicationMenuBar) {
            ((ApplicationMenuBar)appMenuBar).setApplicationToolBar(appToolBar);
        }
    }

    public ApplicationToolBar getApplicationToolBar() {
        return appToolBar;
    }

    public void setStatusMessage(String message) {
        // The leading space pads the text off the panel edge, and getStatusMessage trims it:
        // setStatusMessage("Ready") shows " Ready" and reads back as "Ready".
        statusMessage.setText(" " + message);
    }

    public String getStatusMessage() {
        return statusMessage.getText().trim();
    }

    public void setProgressMessage(String message) {
        // In dialog mode the text goes to the dialog; in status-bar and message-dialog mode it
        // goes to the status progress bar.
        if (usingProgressDialog) {
            progressDialog.setString(message);
        } else {
            statusProgressBar.setString(message);
        }
    }

    /**
     * Enables or disables all toolbar groups and the menu bar.
     */
    public void enableToolBarsAndMenus(boolean status) {
        // Requires setApplicationToolBar to have been called and the menu bar to be an
        // ApplicationMenuBar; otherwise this throws NullPointerException or ClassCastException.
        appToolBar.enableToolBarItemGroups(status);
        ((ApplicationMenuBar)getJMenuBar()).setEnabled(status);
        this.repaint();
    }
    
    /**
     * Shows a "Please wait..." message dialog without progress tracking.
     */
    public void startProgress() {
        // Ends any running progress first. Both mode flags are then cleared, so the next
        // stopProgress takes its last branch and closes this dialog. progressRunning stays false,
        // so waitForProgress does not wait on this dialog.
        stopProgress();
        messageDialogStack.push(new MessageDialog (this, "Please wait...", ""));
        usingProgressBar = false;
        usingProgressDialog = false;
    }
        
    public void startProgress(int maximum) {
        // The overloads fill in defaults down to the five-argument form: startProgress(50) becomes
        // (0, 50, true, false, null), and startProgress(false) becomes (0, 100, false, false,
        // null).
        startProgress(DEFAULT_MIN, maximum, DEFAULT_SHOW_DIALOG);
    }
        
    public void startProgress(int minimum, int maximum) {
        startProgress(minimum, maximum, DEFAULT_SHOW_DIALOG);
    }
        
    public void startProgress(boolean showDialog) {
        startProgress(DEFAULT_MIN, DEFAULT_MAX, showDialog);
    }
    public void startProgress(int maximum, boolean showDialog) {
        startProgress(DEFAULT_MIN, maximum, showDialog);
    }
        
    public void startProgress(int minimum, int maximum, boolean showDialog) {
        startProgress(minimum, maximum, showDialog, false);
    }
    
    public void startProgress(int minimum, int maximum, boolean showDialog,
                              boolean hasCancel) {
        startProgress(minimum, maximum, showDialog, hasCancel, null);
    }
       
    /**
     * Starts either the progress dialog or the status bar progress,
     * depending on showDialog.
     */
    public void startProgress(int minimum, int maximum, boolean showDialog,
                              boolean hasCancel, CancelHandler cancelHandler) {
        stopProgress();
        // stopProgress has just run and may have blocked for about a second. Dialog mode builds a
        // new ProgressDialog over this frame with empty texts, while bar mode only sets the status
        // bar's range; both set progressRunning.
        if (showDialog) {
            System.err.println ("Show the dialog");
            usingProgressDialog = true;
            usingProgressBar = false;
            progressDialog = new ProgressDialog(this, "", "", minimum, maximum, hasCancel, cancelHandler);
            progressRunning = true;
        } else {
            System.err.println ("Don't show the dialog");
            usingProgressBar = true;
            usingProgressDialog = false;
            statusProgressBar.setMinimum(minimum);
            statusProgressBar.setMaximum(maximum);
            progressRunning = true;
        }
    }
        
    public void setStageName(String text) {
        // Stage names and stage progress reach only the progress dialog; the other modes ignore
        // them.
        if (usingProgressDialog)
            progressDialog.setStageName(text);
    }
        
    public void setStageProgress(int value) {
        // Marks progress as running even when no startProgress preceded it, so waitForProgress
        // then waits for the next stopProgress.
        if (progressRunning == false)
            progressRunning = true;
        if (usingProgressDialog)
            progressDialog.setStageProgress(value);
    }
        
    public boolean hasStagedProgress() {
        // Reports true in every mode, including status-bar mode, where stage calls are ignored.
        return true;
    }
        
    public void setProgress(int value) {
        if (progressRunning == false)
            progressRunning = true;
        // Outside dialog mode, including after startProgress(), values go to the status bar, which
        // keeps the range last set on it.
        if (usingProgressDialog)
            progressDialog.setProgress(value);
        else
            statusProgressBar.setValue(value);
    }

    public void stopProgress() {
        System.err.println ("In stopProgress()");
        // Each branch shows completion, then pauses about a second on the calling thread before
        // closing or resetting; an interrupt only cuts the pause short and is swallowed.
        if (usingProgressDialog) {
            progressDialog.setProgress(progressDialog.getMaximum());
            try {
                Thread.sleep(1000);
            }
            catch(Exception e) {
            }
            progressDialog.close();
            usingProgressDialog = false;
            progressRunning = false;
        } else if (usingProgressBar) {
            statusProgressBar.setValue(statusProgressBar.getMaximum());
            try {
                Thread.sleep(1000);
            }
            catch(Exception e) {
            }
            // Resets the bar to its minimum so it appears empty while idle.
            statusProgressBar.setValue(statusProgressBar.getMinimum());
            progressRunning = false;
        }
        else {
            // Only the most recently pushed message dialog is closed; an empty stack is skipped.
            if (!messageDialogStack.empty()) {
                messageDialog = (MessageDialog)messageDialogStack.pop();
                messageDialog.close();
            }
            progressRunning = false;
        }
    }
        
    public void waitForProgress() {
        try {
            // This first pause lets a thread that is about to start progress set progressRunning
            // before the loop tests it; without the pause, the loop could see false and return at
            // once.
            Thread.sleep(1000);
        }
        catch(Exception e) {
        }
        // Polls once a second until stopProgress clears the flag, so it must not run on the thread
        // that would call stopProgress, or it never returns.
        while (progressRunning) {
            // Now, just wait for progressRunning (which really indicates that progress started
            // and not necessarily that progress is running) to become false.
            try {
                Thread.sleep(1000);
            }
            catch(Exception e) {
            }
        }
    }
        
}
