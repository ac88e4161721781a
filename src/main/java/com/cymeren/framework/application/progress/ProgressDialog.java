package com.cymeren.framework.application.progress;

import com.cymeren.framework.application.CancelHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/***************************************************************
 * Package:	application.progress
 * Class: 		ProgressDialog
 *  
 * Extends:	JDialog
 * 
 * A non-modal dialog showing a message, the overall progress and
 * the name and progress of the current stage, with an optional
 * Cancel button that asks the CancelHandler to cancel the operation.
 **************************************************************/
public class ProgressDialog extends JDialog
{
	private static final int BAR_WIDTH = 300;
	private static final int BAR_HEIGHT = 20;

	private JLabel theMessageLabel;
	private JProgressBar theProgressBar;
	private JLabel theStageLabel;
	private JProgressBar theStageProgressBar;
	private JButton theCancelButton;
	private CancelHandler theCancelHandler;

	/**
	 * Creates and shows the dialog.
	 * @param owner the frame the dialog belongs to
	 * @param message the message shown above the overall progress
	 * @param note the text shown above the stage progress
	 * @param min the minimum of the overall progress
	 * @param max the maximum of the overall progress
	 * @param hasCancel whether to show a Cancel button
	 * @param cancelHandler called when Cancel is pressed (may be null)
	 */
	public ProgressDialog(JFrame owner, String message, String note, int min, int max,
	                      boolean hasCancel, CancelHandler cancelHandler)
	{
		super(owner, "Progress", false);
		theCancelHandler = cancelHandler;

		theMessageLabel = new JLabel(message);
		theProgressBar = new JProgressBar(min, max);
		theProgressBar.setPreferredSize(new Dimension(BAR_WIDTH, BAR_HEIGHT));
		theStageLabel = new JLabel(note);
		theStageProgressBar = new JProgressBar();
		theStageProgressBar.setPreferredSize(new Dimension(BAR_WIDTH, BAR_HEIGHT));

		JPanel progressPanel = new JPanel(new GridLayout(4, 1, 0, 5));
		progressPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		progressPanel.add(theMessageLabel);
		progressPanel.add(theProgressBar);
		progressPanel.add(theStageLabel);
		progressPanel.add(theStageProgressBar);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(progressPanel, BorderLayout.CENTER);

		if (hasCancel)
		{
			theCancelButton = new JButton("Cancel");
			theCancelButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						theCancelButton.setEnabled(false);
						if (theCancelHandler != null)
							theCancelHandler.cancelOperation();
					}
				});
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			buttonPanel.add(theCancelButton);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		}

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * Sets the message shown above the overall progress.
	 */
	public void setString(String message)
	{
		theMessageLabel.setText(message);
	}

	/**
	 * Sets the name of the current stage.
	 */
	public void setStageName(String name)
	{
		theStageLabel.setText(name);
	}

	/**
	 * Sets the progress of the current stage (0 to 100).
	 */
	public void setStageProgress(int value)
	{
		theStageProgressBar.setValue(value);
	}

	/**
	 * Sets the overall progress.
	 */
	public void setProgress(int value)
	{
		theProgressBar.setValue(value);
	}

	/**
	 * Returns the maximum of the overall progress.
	 */
	public int getMaximum()
	{
		return theProgressBar.getMaximum();
	}

	/**
	 * Hides and disposes the dialog on the event thread, so that a worker
	 * thread closing it does not wait for the event queue.
	 */
	public void close()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				setVisible(false);
				dispose();
			}
		});
	}
}
