/*
 * Shows a non-modal progress dialog whose icon cycles through twelve clock images while work runs
 * on other threads. The constructor registers PowerOptionPaneUI, builds a pane holding the message
 * and an updatable note label, shows the dialog and starts a thread that swaps the icon every 250
 * milliseconds. close stops that loop, disposes of the dialog and clears the UI registration.
 */
package com.cymeren.framework.application.progress;

import com.cymeren.framework.utilities.PUtilities;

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

/***************************************************************
 * Package:	application.progress
 * Class: 		MessageDialog
 *  
 * Implements:	Runnable
 * 
 **************************************************************/
public class MessageDialog implements Runnable
{

	private String[] clocks = 
		{
			"clock0.gif",	
			"clock1.gif",			
			"clock2.gif",
			"clock3.gif",
			"clock4.gif",	
			"clock5.gif",
			"clock6.gif",
			"clock7.gif",
			"clock8.gif",
			"clock9.gif",
			"clock10.gif",
			"clock11.gif"
		};

	private ImageIcon[] clockpics;
	private JDialog dialog;
	private JOptionPane pane;
	private  JLabel noteLabel;
	private Thread runThread;

		
	/**
	 * Volatile so the animation thread sees the flag that close sets from another thread.
	 */
	volatile boolean finish = false;

	public MessageDialog(JFrame parent, String message, String note)
	{
		super();
		
		// Load the PowerOptionPaneUI
		try{
			String optionui = "com.cymeren.framework.application.progress.PowerOptionPaneUI";
			// Registering both the name and the class makes getUI on the new pane return a
			// PowerOptionPaneUI, which the later casts rely on.
			UIManager.put("OptionPaneUI",optionui);
			UIManager.put(optionui ,Class.forName(optionui));
		}
		catch(ClassNotFoundException ce) {ce.printStackTrace();}
		
		
		// Load the images
		clockpics = new ImageIcon[clocks.length];
		for(int i=0; i< clocks.length; i++)
		{
			clockpics[i] = PUtilities.findImage("/images/clock/"+clocks[i]);
		}	

		noteLabel  = new JLabel(note);
		
		pane = new MessageDialog.InternalOptionPane(
			new Object[] 
			{
				message,
				noteLabel
			}
		);
		
		
		try{
			((PowerOptionPaneUI)pane.getUI()).setIcon(clockpics[0]);
		}catch(Exception e){e.printStackTrace();}
		
		// The overridden createDialog already makes the dialog visible, so the constructor goes on
		// to start the animation without waiting.
		dialog = pane.createDialog(parent, "Progress");							

		// Paint the dialog right away before the animation thread starts.
		dialog.paint(dialog.getGraphics());	
		
		runThread = new Thread(this);
		runThread.start();
	}


	
	public void setNote(String note)
	{
		noteLabel.setText(note);
	}

	
	public void run()
	{
		// Starts at 1 because the constructor already set frame 0; after frame 11 x wraps to 0, a
		// full cycle every three seconds.
		int x = 1;
		runThread.setPriority(Thread.MAX_PRIORITY - 1);
		PowerOptionPaneUI topu = (PowerOptionPaneUI)pane.getUI();	
		while(!finish)
		{
			topu.setIcon(clockpics[x]);
			x++;
			topu.iconLabel.repaint();
			try{Thread.sleep(250);}catch(InterruptedException e){}
			if (x == clockpics.length) x=0;
		}
	}

	
	
	private static class InternalOptionPane extends JOptionPane {
		InternalOptionPane(Object mesg) {
			super(mesg, JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION, null, null, null);
		}

		public JDialog createDialog(Component parent, String title) {
			final JDialog dialog;
			Frame frame = JOptionPane.getFrameForComponent(parent);
			// The false argument makes the dialog non-modal, so setVisible returns at once instead
			// of blocking the caller.
			dialog = new JDialog(frame, title, false);

			Container contentPane = dialog.getContentPane();

    			contentPane.setLayout(new BorderLayout());
			contentPane.add(this, BorderLayout.CENTER);
    			dialog.pack();
			dialog.setLocationRelativeTo(parent);
		        // The window's close button does nothing; the dialog goes away only through close
		        // or the listener below.
		        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			dialog.setVisible(true);	

			addPropertyChangeListener(
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						// Close the dialog once this pane's value or input value is set.
						if (dialog.isVisible()
								&& event.getSource() == InternalOptionPane.this
								&& (event.getPropertyName().equals(VALUE_PROPERTY) ||
								event.getPropertyName().equals(INPUT_VALUE_PROPERTY)))
						{
							dialog.setVisible(false);
							dialog.dispose();
						}
					}
				});
			return dialog;
		}
		
		/**
		 * Caps message lines at 60 characters instead of the option pane's unlimited default.
		 */
		public int getMaxCharactersPerLineCount() {return 60;}
	}

	public void requestFocus()
	{
		if (dialog != null && dialog.isVisible())
			dialog.requestFocus();
	}
		
	
	public void close()
	{
		finish = true;
		runThread = null;
		dialog.setVisible(false);
		dialog.dispose();
		dialog = null;
		pane = null;
		// Removes the override set in the constructor so later option panes use the look and
		// feel's own UI.
		UIManager.put("OptionPaneUI", null);
	}
	

	
	
}
