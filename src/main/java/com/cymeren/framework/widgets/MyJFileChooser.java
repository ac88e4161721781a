package com.cymeren.framework.widgets;

import com.cymeren.framework.utilities.FileUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A JFileChooser whose approve button, filename field and file list get replacement listeners. A
 * selection is approved only through this class's rules, including an optional default extension.
 */
public class MyJFileChooser extends JFileChooser {

	//----------------------------------------------------------------------------------
	// Constants and Variables
	//----------------------------------------------------------------------------------

	// Indicates whether "OK" or "Cancel" was selected. Simulates JFileChooser
	private int realResponse;

	// Indicates that the "OK" button has been found and a listener attached
	private boolean openButtonArmed = false;

	// Store the label to find the button
	private String theApproveText;

	// Default extension to apply to a filename if none is set
	private boolean theDefaultExtensionSet;
	private String theDefaultExtension;

	// Store a reference to the text field component
	private JTextComponent theFilenameTextComponent;

	// Indicates that the layout of the Swing component has changed
	private boolean theLayoutChanged = false;

	// Constants
	private final static String LABEL_FILENAME = "File name:";
	private final static String LABEL_FILETYPE = "Files of type:";

	//----------------------------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------------------------

	public MyJFileChooser (String theApproveText) {

		// Set up the text on the "OK" button
		this.setApproveButtonText(theApproveText);

		//...and save the label in case we later want to grab the opensignal...
		this.theApproveText = theApproveText;

		//...and set the default extension to empty (for now)
		theDefaultExtensionSet = false;
		theDefaultExtension = "";

		// Attach our custom listeners to the approve button and the filename text field
		if (!openButtonArmed) {
			// Must run after setApproveButtonText and the assignment of theApproveText, because
			// the button is found by comparing its text with theApproveText.
			armApproveButton();
			findTextField(this);
		}
	}

	//----------------------------------------------------------------------------------
	// Instance Methods
	//----------------------------------------------------------------------------------

	public int showDialog(Component parent, String approveButtonText) {
		// Reset on every showing, so closing or cancelling the dialog, or any path that never
		// approves, returns CANCEL_OPTION.
		realResponse = CANCEL_OPTION;
		setApproveButtonText(approveButtonText);
		// The value super.showDialog returns is ignored. Only realResponse reaches the caller, and
		// the replacement listeners set it to APPROVE_OPTION just before calling approveSelection.
		super.showDialog(parent, approveButtonText);
		return realResponse;
	}

	/**
	 * Find the "OK" (aka "Open") button and remove any action listeners it has.
	 * Add our own action listener to catch the click of the "OK" button.
	 */
	private void armApproveButton() {
		// Search through all components, looking for the approve JButton
		attachActionListener(this);
		openButtonArmed = true;
	}

	private void attachActionListener(Container o) {
		for (Component c : o.getComponents()) {
			if (c instanceof JPanel)
				attachActionListener((Container) c);
			else {
				// Only buttons whose text equals theApproveText are rewired. All their existing
				// action listeners are removed, so the chooser's own approve handling no longer
				// runs for them. The search descends only into JPanel containers.
				if ((c instanceof AbstractButton) && theApproveText.equals(((AbstractButton) c).getText())) {
					for (ActionListener listener : ((AbstractButton) c).getListeners(ActionListener.class))
						((AbstractButton) c).removeActionListener(listener);
					((AbstractButton) c).addActionListener(new SpecialListener());
				}
			}
		}
	}

	/**
	 * Search through all AWT components looking for the filename JTextField and the file JList.
	 * The text field's action listeners are replaced with our own, and the list's double-click
	 * mouse listener is replaced with our own.
	 */
	@SuppressWarnings("rawtypes")
	private void findTextField(Container o) {
		// Search through all components, looking for the filename JTextField
		for (Component c : o.getComponents()) {
			// Grab the "JList" component that catches the double-click. We want to attach OUR
			// listener to record the double-click.
			if ((c instanceof JComponent) && (c instanceof JList)) {
				for (MouseListener listener : ((JComponent)c).getListeners(MouseListener.class)) {
					// The look-and-feel's double-click handler is recognised only by "DoubleClick"
					// in its toString. If none matches, it stays attached and runs alongside
					// MyDoubleClickListener.
					if (listener.toString().indexOf("DoubleClick") > -1)
						((JComponent)c).removeMouseListener(listener);
				}
				((JComponent)c).addMouseListener(new MyDoubleClickListener(this));
			}

			// We will dig deep into the details of Swing implementation, here...
			if (c instanceof JComponent) {
				// Children are searched before the component itself is checked, and every
				// JTextField found has its action listeners replaced. When there are several, the
				// last one visited becomes theFilenameTextComponent.
				findTextField((Container)c);
				if (c instanceof JTextField) {
					this.theFilenameTextComponent = (JTextComponent) c;
					for (ActionListener actionListener : ((JComponent) c).getListeners(ActionListener.class)) {
						((JTextField) c).removeActionListener(actionListener);
					}
					((JTextField)c).addActionListener(new MyApproveActionListener());
				}
			}
		}
	}

	/**
	 * Any value marks the extension as set. Afterwards, in an open dialog, a name that doesn't
	 * exist is retried with "." and this value appended.
	 */
	public void setDefaultExtension(String extension) {
		theDefaultExtensionSet = true;
		this.theDefaultExtension = extension;
	}

	public String getDefaultExtension() {
		return theDefaultExtension;
	}

	public boolean isLayoutChanged() {
		return theLayoutChanged;
	}

	/**
	 * Change the labels on the dialog for selecting a directory: the filename label
	 * becomes "Directory:" and the file type label and filter box are removed.
	 */
	public void changeLayout() {
		// Alter the layout, but make sure it only happens once
		if (!theLayoutChanged) {
			MyJFileChooser.showChildren(this);
			theLayoutChanged = true;		// So we don't do this again...
		}  
	}

	/**
	 * Walks the chooser's component tree, renaming the filename label and removing the file type
	 * label and the filter combo box.
	 */
	private static void showChildren(Container o) {

		int i;
		Component child;
		JLabel label;
		// New components serve as defaults so the checks after the loop need no null test. Their
		// text never matches the labels and nullFilterBox stays false, so nothing changes when no
		// match is found.
		JLabel filenameLabel = new JLabel();
		JLabel typeLabel = new JLabel();
		JComboBox combo = new JComboBox();
		boolean nullFilterBox = false;

		int compCount = o.getComponentCount();
		for (i=0; i < compCount; i++) {
			child = o.getComponent(i);
			if (child instanceof JLabel) {
				label = (JLabel) child;
				if (label.getText().equals(LABEL_FILENAME))
					filenameLabel = label;
				else if (label.getText().equals(LABEL_FILETYPE))
					typeLabel = label;
			} 
			else if (child instanceof JComboBox) {
				combo = (JComboBox) child;
				if (combo.getModel().toString().indexOf("FilterComboBoxModel") > 0)
					nullFilterBox = true;
			}

			// Each level of the recursion has its own locals, so a label or filter box is removed
			// only from the container that directly holds it. Labels are matched by their exact
			// English text.
			if (child instanceof Container) 
				showChildren((Container) child);
		}

		// Changes wait until after the loop, because removing components during it would shift the
		// indices that the loop walks with its cached count.
		if (filenameLabel.getText().equals(LABEL_FILENAME))
			filenameLabel.setText("Directory:");
		if (typeLabel.getText().equals(LABEL_FILETYPE)) 
			o.remove(typeLabel);
		if (nullFilterBox) 
			o.remove(combo);
	}

	/**
	 * Special action listener to handle result of "OK" button. Possible selections are:
	 * (1.) A filename. File selection mode indicates ONLY FILES. Filename may be absolute path
	 * or relative path references. Filename may be relative to the current directory. Filename may consist only of
	 * extension.
	 * (2.) A directory. Depending on the file selection mode, this may represent the directory
	 * that the user wants to change to or a directory that the user wants to select.
	 * (3.) Empty string.
	 */
	class SpecialListener implements ActionListener {

		public SpecialListener () {}

		/**
		 * Replaces the approve button's own handling. Relies on findTextField having stored the
		 * filename field during construction.
		 */
		public void actionPerformed(ActionEvent eventObject) {
			try {
				// Get the text the user entered in the text field (could be empty)
				String text = MyJFileChooser.this.theFilenameTextComponent.getText();

				// Get the current directory where this dialog box is 'looking' for files
				File currentDirectory = MyJFileChooser.this.getCurrentDirectory();

				// If the user typed in anything at all, let's look for it
				File fileEnteredByTheUser;
				// An empty field means the current directory. In DIRECTORIES_ONLY mode that
				// selects it; in the file modes the chooser just stays in it.
				if (text.length() > 0) {
					// Receive an absolute file object
					fileEnteredByTheUser = FileUtilities.absoluteFile(text, currentDirectory);
				}
				else { // User didn't type anything in the edit box.
					// Used current directory, in case we need that
					fileEnteredByTheUser = currentDirectory;
				}

				// Test what type of files we should "see" in this dialog box
				switch (MyJFileChooser.this.getFileSelectionMode()) {
				case FILES_AND_DIRECTORIES:
				case FILES_ONLY:
					// Check if the file entered by the user exists AND we're opening a file...
					if (MyJFileChooser.this.getDialogType() == OPEN_DIALOG && !fileEnteredByTheUser.exists()) {
						// If a default extension is set (the user didn't enter one), use it to the fetch the file...
						if (!MyJFileChooser.this.theDefaultExtensionSet) {
							// Without a default extension, a missing file in an open dialog leaves
							// the dialog open and the text unchanged.
							return;
						}
						// A default extension has been set; test for the file again...
						else {
							// Example: with default extension "txt", "report" in the current
							// directory becomes "report.txt" there, and it is used only if that
							// file exists.
							fileEnteredByTheUser = new File(fileEnteredByTheUser.getAbsolutePath() + "." + MyJFileChooser.this.theDefaultExtension);
							// If we still can't find the file, there's really nothing to do
							if (!fileEnteredByTheUser.exists())
								return;
						}
					}

					// Check if the file entered by the user is a directory
					// A directory might be the user wants to go back one level,
					// or enter a subdirectory
					if (fileEnteredByTheUser.isDirectory()) {
						MyJFileChooser.this.setCurrentDirectory(fileEnteredByTheUser);
						MyJFileChooser.this.theFilenameTextComponent.setText("");
					}
					else {
						// Send selected file directly back to the caller
						// that asked for the dialog box
						MyJFileChooser.this.setSelectedFiles(new File[] {fileEnteredByTheUser});
						MyJFileChooser.this.theFilenameTextComponent.setText("");

						// Indicate that an 'ok' response is being sent back
						MyJFileChooser.this.realResponse = APPROVE_OPTION;
						// realResponse must be set before approveSelection, which ends the modal
						// showDialog call. In a save dialog, a name that doesn't exist reaches
						// here and is approved as typed.
						MyJFileChooser.this.approveSelection();
					}
					break;
				// A path that doesn't exist is never a directory, so in this mode only existing
				// directories are approved, even in a save dialog.
				case DIRECTORIES_ONLY:
					if (!fileEnteredByTheUser.isDirectory())    // Use can't "see" directory, so nothing to do...
						return;
					else { // Send selected file directly back to the caller
						// that asked for the dialog box
						MyJFileChooser.this.setSelectedFile(fileEnteredByTheUser);
						MyJFileChooser.this.realResponse = APPROVE_OPTION;

						MyJFileChooser.this.approveSelection();
					}
					break;
				}
			}
			// This catch might seem useless, but it's not;
			// this code converts to an absolute filename -- the call
			// might throw an exception, which we simply dump to the console
			catch(IOException e) {
				// Reached when FileUtilities.absoluteFile throws. The selection and the dialog
				// stay as they were.
				e.printStackTrace();
			}
		}
	}

	//----------------------------------------------------------------------------------
	// Inner Classes
	//----------------------------------------------------------------------------------
	/**
	 * Class to record the user's double-click event as "true" 
	 * and to dispatch the Approve event.
	 */
	static class MyDoubleClickListener extends MouseAdapter {

		//----------------------------------------------------------------------------------
		// Constants and Variables
		//----------------------------------------------------------------------------------
		private final MyJFileChooser chooser;
		//----------------------------------------------------------------------------------
		// Constructors
		//----------------------------------------------------------------------------------
		public MyDoubleClickListener(MyJFileChooser chooser) {
			this.chooser = chooser;
		}

		//----------------------------------------------------------------------------------
		// Event Handling
		//----------------------------------------------------------------------------------
		@Override
		public void mouseClicked(MouseEvent eventObject) {

			// If only one click, then copy the selected file's name over to the filename text field
			if (eventObject.getClickCount() == 1) {
				// A single click copies the name of the selected file, if there is one, into the
				// filename field.
				if (chooser.getSelectedFile() != null)
					chooser.theFilenameTextComponent.setText(chooser.getSelectedFile().getName());
			}
			// Check if the "clickCount" is two...
			else if (eventObject.getClickCount() == 2) {
				// If the double-click was on a directory, change into it; otherwise approve the file
				File selectedFile = chooser.getSelectedFile();
				if (selectedFile == null)
					;	// files-only mode: a directory never becomes the selected file; the list's own handler changes into it
				else if (selectedFile.isDirectory())
					chooser.setCurrentDirectory(selectedFile);
				else {
					chooser.realResponse = APPROVE_OPTION;
					chooser.approveSelection();
				}
				// The field is cleared after every double click, whatever was clicked.
				chooser.theFilenameTextComponent.setText("");
			}
		}
	}

	/**
	 * Special action listener to handle result of hitting ENTER in the text field. Possible selections are:
	 * (1.) A filename. File selection mode indicates ONLY FILES. Filename may be full path
	 * or relative path references. Filename may be relative to the current directory. Filename may consist only of
	 * extension.
	 * (2.) A directory. Depending on the file selection mode, this may represent the directory
	 * that the user wants to change to or a directory that the user wants to select.
	 * (3.) Empty string.
	 */
	class MyApproveActionListener implements ActionListener {
		//----------------------------------------------------------------------------------
		// Constructors
		//----------------------------------------------------------------------------------
		public MyApproveActionListener() {}

		//----------------------------------------------------------------------------------
		// Event Handling
		//----------------------------------------------------------------------------------
		public void actionPerformed(ActionEvent eventObject) {
			// Runs on ENTER in the filename field. Unlike the approve button, in DIRECTORIES_ONLY
			// mode it changes into an existing path rather than approving it.
			try {
				// Get the text the user entered in the text field (could be empty)
				String text = MyJFileChooser.this.theFilenameTextComponent.getText();

				// Get the current directory where this dialog box is 'looking' for files
				File currentDirectory = MyJFileChooser.this.getCurrentDirectory();

				// Receive a file object
				File theFileText;
				if (text.length() > 0) {
					theFileText = FileUtilities.absoluteFile(text, currentDirectory);
				}
				else { // User didn't type anything in the edit box.
					// Used current directory, in case we need that
					theFileText = currentDirectory;
				}

				// Test what type of files we should "see" in this dialog box
				// If we're only looking at directories and the file entered by the
				// user exists, we change into it.
				if (MyJFileChooser.this.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
					// is the file entered by the user an existing directory
					if (theFileText.exists()) { // Change our current directory to the new directory...
						// Checks exists() rather than isDirectory(), so an existing plain file
						// typed in this mode is also passed to setCurrentDirectory.
						MyJFileChooser.this.setCurrentDirectory(theFileText);
						MyJFileChooser.this.theFilenameTextComponent.setText("");
					}
					// The user entered a non-existent directory.  If we're in "save" mode, select it;
					// otherwise just bail
					else if (MyJFileChooser.this.getDialogType() == JFileChooser.SAVE_DIALOG)
					{
						// The new path is selected but not approved, so the dialog stays open.
						MyJFileChooser.this.setSelectedFile(theFileText);
						MyJFileChooser.this.theFilenameTextComponent.setText("");
					}
					else
						return;
				}
				// We have a file selection mode that can see both directories and files...
				else { 
					if (theFileText.isDirectory())		// the file entered by the user is a directory
					{
						// We want to change our current directory to the new directory...
						MyJFileChooser.this.setCurrentDirectory(theFileText);
						MyJFileChooser.this.theFilenameTextComponent.setText("");
					}
					// The file that the user selected is a file. Now, we have to determine if we've created this dialog box
					// as a "save" or an "open". 
					else {
						// Same default-extension rule as in SpecialListener; the two must be kept
						// in step.
						if (MyJFileChooser.this.getDialogType() == JFileChooser.OPEN_DIALOG && !theFileText.exists()) {
							// We don't have a file created (or more precisely, we think we don't). Let's see what we have set as
							// a default extension.
							if (! MyJFileChooser.this.theDefaultExtensionSet)		// Default extension is not set
								return;
							else {
								// Default extension set, convert the file
								theFileText = new File(theFileText.getAbsolutePath() + "." + MyJFileChooser.this.theDefaultExtension);
								// If the file with the new extension still doesn't exist, then we're out of here...
								if (! theFileText.exists())
									return;
							}
						}

						// Select the file and clear the text field
						MyJFileChooser.this.setSelectedFiles(new File[] {theFileText});
						MyJFileChooser.this.theFilenameTextComponent.setText("");

						// Send selected file directly back to the caller
						// that asked for the dialog box
						MyJFileChooser.this.realResponse = APPROVE_OPTION;
						// As with the approve button, realResponse is set before approveSelection
						// ends the dialog.
						MyJFileChooser.this.approveSelection();
					}
				} 
			} catch (IOException e) {
						e.printStackTrace();
					}
				}
		// This catch might seem useless, but it's not;
		// this code converts to an absolute filename -- the call might
		// throw an exception, which we simply dump out
	}
}
