/*
 * Shows a small dialog that asks whether to go on with a report and whether to use fully-qualified
 * names, then hands the answers back to the caller. The calling thread enters showOptions, which
 * shows the dialog and blocks on a private monitor. The OK, Cancel and window-close handlers run
 * on the event thread, set the flags under that monitor and wake the caller. After showOptions
 * returns, useFullyQualified reports the checkbox choice.
 */
package com.cymeren.apps.krakatau.metrics.report;

import com.cymeren.framework.utilities.PUtilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ReportOptions
	extends JDialog
{
	/**
	 * Becomes true only through OK; Cancel and the close box both leave it false.
	 */
	private boolean theContinue = false;
	/**
	 * Set by OK, Cancel and window close; the wait loop in showOptions ends only once this is
	 * true.
	 */
	private boolean theAnswered = false;
	/**
	 * Shared by the listener, the close handler and showOptions; every flag change happens while
	 * holding it.
	 */
	private final Object theMonitor;
	private boolean theUseFullQual = false;


	private final static String OK_COMMAND = "OK_COMMAND";
	private final static String CANCEL_COMMAND = "CANCEL_COMMAND";

	private final static String CHECKBOX_USEQUAL = "CHECKBOX_USEQUAL";

	private JCheckBox theChkUseQual;



	/**
	 * Maps each component's action command string to a change of the shared flags.
	 */
	class ReportOptionsListener implements ActionListener {
		private final Object theMonitor;

		public ReportOptionsListener(Object monitor) {
			theMonitor = monitor;
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals(OK_COMMAND)) {
				synchronized (theMonitor) {
					theContinue = true;
					theAnswered = true;
					theMonitor.notifyAll();
				}
			} else if (e.getActionCommand().equals(CANCEL_COMMAND)) {
				synchronized (theMonitor) {
					theContinue = false;
					theAnswered = true;
					theMonitor.notifyAll();
				}
			} else if (e.getActionCommand().equals(CHECKBOX_USEQUAL)) {
				synchronized (theMonitor) {
					// Flips the flag instead of reading the checkbox; it stays in step because the
					// checkbox starts from this same value and every click fires one event.
					if (theUseFullQual) {
						theUseFullQual = false;
					}
					else {
						theUseFullQual = true;
					}
				}

			}

		}
	} // ReportOptionsListener



	public ReportOptions(JFrame anOwner) {
		super(anOwner, "Report Options");

        // Cancel the dialog when the close box is clicked
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    synchronized (theMonitor) {
                        theContinue = false;
                        theAnswered = true;
                        theMonitor.notifyAll();
                    }
                }
            });

		// The close handler registered above reads this field only when a closing event fires, by
		// which time it has been assigned.
		theMonitor = new Object();

		ReportOptionsListener aListener = new ReportOptionsListener(theMonitor);


		JPanel aTopPanel = new JPanel();
		{
			// Add the main label;
			//
			JLabel aTitleLabel = new JLabel("Report Options");
			aTitleLabel.setForeground(Color.black);
			aTopPanel.add(aTitleLabel);

			// Pad the panel with a border.
			//
			aTopPanel.setBorder(new EmptyBorder(10,10,10,10));
		}

		JPanel aMiddPanel = new JPanel();
        {
			aMiddPanel.setLayout( new FlowLayout() );

			theChkUseQual = new JCheckBox("Fully-qualified names", theUseFullQual);
			theChkUseQual.setActionCommand(CHECKBOX_USEQUAL);
			theChkUseQual.addActionListener(aListener);

			aMiddPanel.add(theChkUseQual);

			aMiddPanel.add(Box.createGlue());
        }

		JPanel aDownPanel = new JPanel();
        {
			aDownPanel.setLayout( new FlowLayout() );

			JButton anOkButton = new JButton("OK");
			anOkButton.setMnemonic('O');
			anOkButton.setActionCommand(OK_COMMAND);
			anOkButton.addActionListener(aListener);

			JButton aCancelButton  = new JButton("Cancel");
			aCancelButton.setMnemonic('C');
			aCancelButton.setActionCommand(CANCEL_COMMAND);
			aCancelButton.addActionListener(aListener);

            aDownPanel.add(anOkButton);
            aDownPanel.add(aCancelButton);

        }


        JPanel aContentPane = new JPanel();
        {
			aContentPane.setLayout(new BoxLayout(aContentPane, BoxLayout.Y_AXIS));
			aContentPane.add( aMiddPanel );
			// Takes up any extra height between the checkbox row and the button row.
			aContentPane.add( Box.createVerticalGlue() );
			aContentPane.add( aDownPanel );
			aContentPane.setBorder(new EmptyBorder(5,5,5,5));
        }

		getContentPane().add( aContentPane );
		pack();


        Dimension aScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension aMySize = getSize();
		// Centres the packed dialog; a 1920x1080 screen and a 300x120 dialog give x = 960 - 150 =
		// 810 and y = 540 - 60 = 480.
		setBounds(aScreenSize.width/2 - aMySize.width/2,
		          aScreenSize.height/2 - aMySize.height/2,
		          aMySize.width,
		          aMySize.height);


	}




	public boolean showOptions()
	{
        show();

		try {
			synchronized (theMonitor) {
				// Re-checks the flag after each wake, since wait can return without a matching
				// notify.
				while (!theAnswered)
					theMonitor.wait();
			}
		} catch( InterruptedException e) {
			e.printStackTrace();
			// An interrupted wait counts as a refusal, so the caller sees the same result as
			// Cancel.
			return false;
		}

		dispose();

		// Holds the value from whichever of OK, Cancel or close set theAnswered.
		return theContinue;
	}


	/**
	 * Meaningful once showOptions has returned; before that it gives the checkbox state at the
	 * moment of the call.
	 */
	public boolean useFullyQualified()
	{
		return theUseFullQual;
	}


	/**
	 * Demo entry point that opens an owner frame, runs the dialog on the main thread, prints the
	 * choice and exits.
	 */
	public static void main( String[] args )
	{

		JFrame aFrame = new JFrame("Hello");
		aFrame.setIconImage( PUtilities.findImage("/images/toolbar/krakatau/smallvolc.gif").getImage() );

		aFrame.show();

		if (new ReportOptions(aFrame).showOptions()) {
			System.out.println("Continue!");
		} else {
			System.out.println("Quit.");
		}

		aFrame.dispose();

		System.exit(0);
	}

}
