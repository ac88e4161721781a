package com.cymeren.framework.widgets;

import com.cymeren.framework.utilities.PUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Base dialog with up/down arrows on the east, a subclass-supplied text field in the centre and
 * OK/Cancel below. Subclasses react to the "UP" and "DOWN" action commands in actionPerformed.
 */
public abstract class SpinnerDialog extends JDialog
implements ActionListener, DocumentListener
{
	public static final int OK_ACTION_PERFORMED = 0;
	public static final int CANCEL_ACTION_PERFORMED = 1;
	
	
	/**
	 * Stays -1 when the dialog is closed without pressing OK or Cancel.
	 */
	int returnValue = -1;
	protected JPanel spinnerPanel;
	
	public SpinnerDialog()
	{
		JButton upButton = new JButton(PUtilities.findImage("/images/arrows/arrowup.gif"));
		// The subclass's actionPerformed tells the arrows apart by this command string.
		upButton.setActionCommand("UP");
		upButton.addActionListener(this);
		
		JButton downButton = new JButton(PUtilities.findImage("/images/arrows/arrowdown.gif"));
		downButton.setActionCommand("DOWN");
		downButton.addActionListener(this);
		
		// Create an internal panel for the up and down arrows
		JPanel arrowsPanel = new JPanel(new BorderLayout());
		arrowsPanel.add(upButton, BorderLayout.NORTH);
		arrowsPanel.add(downButton, BorderLayout.SOUTH);
		
		// Create the main panel for the valueField and spinner buttons
		spinnerPanel = new JPanel(new BorderLayout());
		spinnerPanel.add(arrowsPanel, BorderLayout.EAST);
		
		// Create the buttons panel
		JButton okay = new JButton("OK");
		
		okay.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				returnValue = OK_ACTION_PERFORMED;
				setVisible(false);
			}
		});
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				returnValue = CANCEL_ACTION_PERFORMED;
				setVisible(false);
			}
		});
		
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(okay);
		buttonsPanel.add(cancel);
		
		// Allow subclasses to fill in the spinnerPanel's CENTER for
		// setValueField()
		// The content pane holds the spinner in the CENTER and the buttons in the SOUTH
		getContentPane().add(spinnerPanel, BorderLayout.CENTER);
		getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
	}
	
	// Allow clients (subclasses) to set the
	// field with a JTextField type
	public void setValueField(JTextField newField)
	{
		// Call once from a subclass constructor; spinnerPanel exists by then because the base
		// constructor has already run.
		spinnerPanel.add(newField, BorderLayout.CENTER);
	}
	
	public abstract void changedUpdate(DocumentEvent e);
	public abstract void removeUpdate(DocumentEvent e);
	public abstract void insertUpdate(DocumentEvent e);
	public abstract void actionPerformed(ActionEvent e);
		
	public int showDialog()
	{
		// Reset so the result of an earlier showing is not returned again.
		returnValue = -1;
        // Modal, so show() blocks until OK or Cancel hides the dialog and returnValue is set.
        setModal(true);
        // Pack first so getSize() returns the laid-out size; e.g. a 200x100 dialog on a 1920x1080
        // screen lands at (860, 490).
        pack();

        // Center the dialog on the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = getSize();
		setBounds(((screenSize.width / 2) - (dlgSize.width / 2)),
		        ((screenSize.height / 2) - (dlgSize.height / 2)), dlgSize.width,
		        dlgSize.height);

		show();

 
		return returnValue;
	}
	
}
