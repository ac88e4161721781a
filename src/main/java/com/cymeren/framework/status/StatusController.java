/*
 * Drives a frame's busy feedback: a status bar panel holding a message label and a progress bar,
 * plus dialogs shown while the frame's glass pane is visible. Callers begin work with
 * startProcess, which shows the glass pane and creates either a MessageDialog with the clock icons
 * or a PowerProgressMonitor. They then report through setProgress, setValue, setNote or Observer
 * updates, and finish with stopProcess. Progress goes to the PowerProgressMonitor while one exists
 * and otherwise to the status bar's progress bar.
 */
package com.cymeren.framework.status;

import com.cymeren.framework.utilities.PUtilities;
import com.cymeren.framework.utilities.UpdateNotifier;
import com.cymeren.framework.widgets.GlassPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ProgressMonitor;

public class StatusController implements Observer {

  /**
   * Image names under /images/clock/; the constructor loads each one into clockpics at the same
   * index, so clockpics must be at least as long as this array or the constructor throws
   * ArrayIndexOutOfBoundsException.
   */
  public String[] clocks = { "clock0.gif", "clock1.gif", "clock2.gif", "clock3.gif", "clock4.gif",
      "clock5.gif", "clock6.gif", "clock7.gif", "clock8.gif", "clock9.gif", "clock10.gif",
      "clock11.gif" };
  public ImageIcon[] clockpics = new ImageIcon[12];

  /**
   * Set by the three-argument startProcess and cleared when setProgress reaches its maximum or
   * stopProcess runs; while it is set, it receives progress and notes instead of the status bar.
   */
  private PowerProgressMonitor progressDialog = null;
  private JProgressBar progressBar = null;
  private ProgressMonitor pm = null;
  /**
   * Static, so every StatusController shares it; stopProcess closes and clears it whichever
   * instance opened it.
   */
  private static MessageDialog messageDialog = null;

  private JPanel statusBar;
  private JLabel statusBarMessage;

  private JFrame parentFrame;
  private GlassPane myGlassPane;

  private String message = "";

  public StatusController(JFrame parentFrame) {

    this.parentFrame = parentFrame;

    for (int i = 0; i < clocks.length; i++)
      clockpics[i] = PUtilities.findImage("/images/clock/" + clocks[i]);

    statusBar = new JPanel(new BorderLayout());
    statusBarMessage = new JLabel("  Ready.");
    progressBar = new JProgressBar();

    statusBar.add(statusBarMessage, BorderLayout.WEST);
    statusBar.add(progressBar, BorderLayout.EAST);

    progressBar.setBorderPainted(true);
    progressBar.setStringPainted(true);
    progressBar.setString("");
    progressBar.setVisible(true);
    progressBar.setForeground(Color.red);
  }

  /**
   * Method setMessage.
   * @param message
   */
  public void setMessage(String message) {
    statusBarMessage.setText(message);
  }

  /**
   * Integer arguments become a progress value, UpdateNotifier arguments supply both a value and a
   * note, and any other argument is ignored.
   */
  @SuppressWarnings("boxing")
  public void update(Observable o, Object arg) {

    if (arg instanceof Integer) {

      setValue((Integer)arg);
    }
    else if (arg instanceof UpdateNotifier) {
      setValue(((UpdateNotifier)arg).value);
      setNote(((UpdateNotifier)arg).notice);
    }
  }

  public void startProcess(String summary, String description) {

    parentFrame.getGlassPane().setVisible(true);
    messageDialog = new MessageDialog(parentFrame, clockpics, summary, description);
    statusBarMessage.setText("  " + summary);
  }

  /**
   * Blocks the frame and shows a progress monitor running from 0 to the given maximum.
   */
  public void startProcess(String summary, String description, int threads) {

    parentFrame.getGlassPane().setVisible(true);
    progressDialog = new PowerProgressMonitor(parentFrame, summary, description, 0, threads);
  }

  public void startProgress(String message, int min, int max) {

    // Ignored while a progress dialog is open, so the bar's range and prefix stay as they were.
    if (progressDialog == null) {
      this.message = message;
      progressBar.setMinimum(min);
      progressBar.setMaximum(max);
    }
  }

  public void startProgress(String message, int max) {
    startProgress(message, 0, max);
  }

  public void startProgress(int max) {
    startProgress("", 0, max);
  }

  public void setProgress(int current) {

    // Reaching the maximum ends the run: either the dialog is closed and dropped, or the bar is
    // reset to zero with empty text.
    if (progressDialog != null) {
      if (current < progressDialog.getMaximum())
        progressDialog.setProgress(current);
      else {
        progressDialog.close();
        progressDialog = null;
      }
    }
    else {
      if (current < progressBar.getMaximum()) {
        progressBar.setValue(current);
        // The fraction done becomes a whole percentage appended to the prefix with no separator:
        // prefix "Saving ", range 0 to 10 and current 4 give "Saving 40%".
        progressBar.setString(message
            + (new Integer((int)(progressBar.getPercentComplete() * 100))).toString() + "%");
      }
      else {
        progressBar.setValue(0);
        progressBar.setString("");
      }
    }
  }

  public void setMaximum(int max) {
    if (progressDialog != null)
      progressDialog.setMaximum(max);
    else
      progressBar.setMaximum(max);
  }

  /**
   * Method stopProcess.
   */
  public void stopProcess() {
    // Undoes either form of startProcess; with no process running it only hides the glass pane and
    // resets the label.
    parentFrame.getGlassPane().setVisible(false);
    if (progressDialog != null) {
      progressDialog.close();
      progressDialog = null;
    }
    if (messageDialog != null) {
      messageDialog.close();
      messageDialog = null;
    }
    statusBarMessage.setText("  Ready.");
  }

  public void setNote(String note) {
    if (progressDialog != null) {
      progressDialog.setNote(note);
    }
    else if (messageDialog != null) {
      messageDialog.setNote(note);
    }
  }

  /**
   * Without a progress dialog the value is dropped; the status bar moves only through setProgress.
   */
  public void setValue(int value) {
    if (progressDialog != null) {
      progressDialog.setProgress(value);
    }
  }

  /**
   * Method getStatusBar.
   * @return JPanel
   */
  public JPanel getStatusBar() {
    return statusBar;
  }

  /**
   * @return the status bar's progress bar
   */
  public JProgressBar getProgressBar() {

    return progressBar;
  }
}
