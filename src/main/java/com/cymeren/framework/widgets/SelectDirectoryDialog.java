package com.cymeren.framework.widgets;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** 
 * Dialog box for selecting a directory (catalog) through a browser 
 * or by user entry.  The user may also opt to have a directory created.
*/
public class SelectDirectoryDialog extends JDialog implements ActionListener
{
//----------------------------------------------------------------------------------
// Constants and Variables
//----------------------------------------------------------------------------------

private JTextField directoryField;
/**
 * Null until OK succeeds, and Cancel sets it back to null. Closing the window leaves the last
 * value, which showDialog then returns.
 */
private String directory;
//----------------------------------------------------------------------------------
// Constructors
//----------------------------------------------------------------------------------
/**
* Construct a new Dialog box to select a directory.
* We place the contents of the dialog box in a Panel, which is easier methodology
* for controlling display characteristics. Finally, we mark the dialog box as
* "modal", meaning nobody else can get control from the original dialog box without
* clicking on this one...
* 
* @param owner    The (parent) JFrame to which this dialog box belongs
* @param title    The title of the dialog box
* @see SelectDirectoryDialog#actionPerformed (ActionEvent)
*/
public SelectDirectoryDialog(JFrame owner, String title)
{
	super(owner, title);

	// Center panel holds centered box, BoxLayout holds browser and button panels
	Container centerPanel = new JPanel();
	centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

	// Field panel holds JTextField and browser opener button
	Container fieldPanel = new JPanel(new BorderLayout());

	// Holds the JTextField in which the operator enters the directory (if he or she knows what it is!)
	Container textControlPanel = new JPanel();
	directoryField = new JTextField(25);
	textControlPanel.add(directoryField);
	fieldPanel.add(textControlPanel, BorderLayout.CENTER);

	// Holds the button which opens the directory browser
	Container browserButtonPanel = new JPanel();
	AbstractButton browserButton = new JButton("Browse...");
	browserButton.addActionListener(this);
	browserButtonPanel.add(browserButton);
	fieldPanel.add(browserButtonPanel, BorderLayout.EAST);
	centerPanel.add(fieldPanel);

	// Holds the "OK" and "Cancel" buttons
	Container buttonPanel = new JPanel();
	AbstractButton okButton = new JButton("OK");
	okButton.addActionListener(this);
	buttonPanel.add(okButton);
	AbstractButton cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(this);
	buttonPanel.add(cancelButton);
	centerPanel.add(buttonPanel);

	getContentPane().add(centerPanel);
	setModal(true);

	// Resize the dialog box to accommodate all the widgets we just added
	this.pack();

	// Center the dialog box on the screen
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dbDim = this.getSize();
	// The size is read after pack(), since before it the dialog has no size. Example: on a
	// 1920x1080 screen, a 400x150 dialog is placed at 760, 465.
	this.setBounds(screen.width / 2 - dbDim.width / 2, screen.height / 2 - dbDim.height / 2, dbDim.width, dbDim.height);
}

//----------------------------------------------------------------------------------
// Instance Methods
//----------------------------------------------------------------------------------
/**
* Invoke method to actually display the form. Since the dialog box is modal,
* this blocks until the dialog box is hidden.
* 
* @return  Returns the directory selected from the user
*     or NULL, indicating he or she hit "Cancel"
*/
public String showDialog()
{
	// The dialog is modal, so this returns only once OK or Cancel hides it or the window is
	// closed.
	this.show();
	return(directory);
}

//----------------------------------------------------------------------------------
// Event Handling
//----------------------------------------------------------------------------------
/**
* Called when an action occurs in the dialog box (usually a click of one
* of the buttons). If the button click was the OK button, then the dialog
* box hides itself so that its parent frame can carry on with any tasks it needs.
* 
* @param    evt   Reference to an ActionEvent object which describes
*    the button click. See the API documentation for details.
* @see java.awt.event.ActionEvent
*/
public void actionPerformed(ActionEvent evt)
{
	// Buttons are told apart by their action command, which is their label text, so changing a
	// label means changing the matching string here.
	if(evt.getActionCommand().equals("OK")) {
		if (verifyDirectory()) {
			this.setVisible(false);
			directory = directoryField.getText();		// getText returns value of string
			// Example: "/tmp/out/" becomes "/tmp/out", while a lone "/" is kept as the root. Only
			// File.separator is stripped.
			if (directory.endsWith(File.separator) && directory.length() > 1) 	// strip a trailing separator, not a lone root
				directory = directory.substring(0, directory.length() - 1);
		}
	}
	else if(evt.getActionCommand().equals("Cancel")) {
		this.setVisible(false);
		// Cancel disposes the dialog, while OK only hides it.
		this.dispose();		// Discard all components and frees up resources
		directory = null;
	}
	else if (evt.getActionCommand().equals("Browse...")) {
		browseDirectories();
	}
}

//----------------------------------------------------------------------------------
// Utility Methods
//----------------------------------------------------------------------------------
/**
* Validate the directory entered by the operator.
* 
* @return  Returns the correctness or not of the supposed directory entered by the user
*/
private boolean verifyDirectory()
{
	String dirName = directoryField.getText();
	File f = new File(dirName);

	// A path that exists as a plain file is refused with an error message, and OK does nothing
	// until the text changes.
	if(f.exists())
		if (f.isDirectory())
			return(true);
		else  { // It exists but isn't a directory. Can't do anything with it now..
			JOptionPane.showMessageDialog(null, "Invalid Directory", "Error", JOptionPane.ERROR_MESSAGE);
			return (false);
		}
		else { // Directory doesn't exist -- see if we can create it
			int response = JOptionPane.showConfirmDialog(
				null, "Create it?", "Directory Does Not Exist", JOptionPane.YES_NO_OPTION);
			if (response == JOptionPane.YES_OPTION) {
				// mkdirs also creates missing parent directories. If it fails, returning false
				// keeps the dialog open with no message.
				return(f.mkdirs());
			}
			else
				return(false);
		}
}

/**
* Open a JFileChooser to browse for a directory (catalog).
*
*/
private void browseDirectories() {

	// Set the selection mode, so we're seeing ONLY directories
	JFileChooser chooser = new JFileChooser();
	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	chooser.setDialogTitle("Select Directory");
	int result = chooser.showSaveDialog(this);

	// If the user selected a directory, replace the text in the text field
	if (result == JFileChooser.APPROVE_OPTION) 
	{
		// User didn't hit "Cancel"
		String filename = chooser.getSelectedFile().getAbsolutePath();
		// Browsing only fills the field; the directory is still checked when OK is pressed.
		directoryField.setText(filename);
	}
}
}
