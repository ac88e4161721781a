/*
 * Shows a non-modal "Working..." dialog with a note label and an animated clock icon while other
 * work goes on. The constructor registers PowerOptionPaneUI as the option pane UI, builds the pane
 * and dialog, and starts a low-priority thread. That thread's run loop swaps the icon every 100 ms
 * until close sets the volatile finish flag. close then hides and disposes the dialog and clears
 * the UI registration.
 */
package com.cymeren.framework.status;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class MessageDialog implements Runnable {

  private ImageIcon[] clockpics;
  private JDialog dialog;
  private JOptionPane pane;
  private JLabel noteLabel;
  private Thread runThread;
  /**
   * Set by close and read by the animation thread; volatile makes the change visible to that
   * thread so its loop ends.
   */
  volatile boolean finish = false;

  public MessageDialog(JFrame parentFrame, ImageIcon[] clockpics, String title, String note) {

    // Register the custom option pane UI so the pane can show the animated clock icon
    try {
      String OptionPaneUIClassName = "com.cymeren.framework.status.PowerOptionPaneUI";
      UIManager.put("OptionPaneUI", OptionPaneUIClassName);
      // The class object is stored under its own name so UIDefaults can find it when the pane asks
      // for its UI.
      UIManager.put(OptionPaneUIClassName, Class.forName(OptionPaneUIClassName));
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

    this.clockpics = clockpics;
    noteLabel = new JLabel(note);
    pane = new InternalOptionPane(new Object[] { title, noteLabel });
    ((PowerOptionPaneUI)pane.getUI()).setIcon(this.clockpics[0]);
    dialog = pane.createDialog(parentFrame, "Working...");
    dialog.paint(dialog.getGraphics());
    runThread = new Thread(this);
    runThread.start();
  }

  public void setNote(String message) {
    noteLabel.setText(message);
  }

  public void run() {
    // Starts at 1 because frame 0 is already shown. With 12 pictures the index runs 1 to 11, then
    // wraps to 0.
    int i = 1;
    runThread.setPriority(Thread.MIN_PRIORITY);
    PowerOptionPaneUI ui = (PowerOptionPaneUI)pane.getUI();
    while (!finish) {
      ui.setIcon(clockpics[i++]);
      try {
        Thread.sleep(100); //NOPMD
      } catch (InterruptedException e) {
        //Do Nothing
      }
      if (i == clockpics.length)
        i = 0;
    }
  }

  private static class InternalOptionPane extends JOptionPane {

    InternalOptionPane(Object msg) {
      super(msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
    }

    @Override
    public int getMaxCharactersPerLineCount() {
      return 60;
    }

    @Override
    public JDialog createDialog(Component parentComponent, String title) {

      final Frame frame = JOptionPane.getFrameForComponent(parentComponent);
      // Passing false makes the dialog non-modal, so setVisible returns at once and the
      // constructor goes on to start the thread.
      final JDialog dialog = new JDialog(frame, title, false);
      Container contentPane = dialog.getContentPane();
      contentPane.setLayout(new BorderLayout());
      contentPane.add(this, BorderLayout.CENTER);
      dialog.pack();
      dialog.setLocationRelativeTo(parentComponent);
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      dialog.setVisible(true);

      // Hides and disposes the dialog once the pane's value or input value changes.
      this.addPropertyChangeListener(new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent event) {

          if (dialog.isVisible() && event.getSource() == InternalOptionPane.this
              && (event.getPropertyName().equals(VALUE_PROPERTY) || event.getPropertyName().equals(INPUT_VALUE_PROPERTY))) {
            dialog.setVisible(false);
            dialog.dispose();
          }
        }
      });
      return dialog;
    }
  }

  public void requestFocus() {

    if (dialog != null && dialog.isVisible())
      dialog.requestFocus();
  }

  public void close() {
    finish = true;
    runThread = null;
    dialog.setVisible(false);
    dialog.dispose();
    dialog = null;
    pane = null;
    // Clears the override so later option panes use the default UI.
    UIManager.put("OptionPaneUI", null);
  }
}
