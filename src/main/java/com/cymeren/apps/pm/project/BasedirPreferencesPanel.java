/*
 * Builds a preference panel that shows a project's base directory in an editable text field, with
 * a browse button on a row beneath it. The field is filled once when the panel is constructed.
 * Edits reach the project only when updatePrefs copies the field's text back.
 */
package com.cymeren.apps.pm.project;

import com.cymeren.apps.krakatau.PreferencePanel;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BasedirPreferencesPanel extends PreferencePanel {
	PMProject	project;
	JTextField	baseDir;


	public BasedirPreferencesPanel(PMProject p) {
		super();
	
		project = p;
	
		// Base Dir
		JLabel 				baseDirLabel 	= new JLabel("Base Directory: ");
		// The field is seeded once here, so later changes to the project's base directory do not
		// refresh it.
		baseDir 									= new JTextField(p.getBaseDir(false));
		baseDir.setMinimumSize(new Dimension(150,20));
		baseDir.setPreferredSize(new Dimension(150,25));
		// Equal preferred and maximum sizes keep BoxLayout from stretching the field across the
		// row.
		baseDir.setMaximumSize(new Dimension(150, 25));
	
		Container									mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
	
		Container									upperPanel = new JPanel();
		upperPanel.setLayout(new BoxLayout(upperPanel, BoxLayout.X_AXIS));
		Box.createHorizontalStrut(20);
		Box.createVerticalStrut(20);
	
		// The leading glue pushes the label and field to the right, and the trailing 20-pixel
		// strut keeps them off the edge.
		upperPanel.add(Box.createHorizontalGlue());
		upperPanel.add(baseDirLabel );	
		upperPanel.add(baseDir 				);
		upperPanel.add(Box.createHorizontalStrut(20));
		mainPanel.add(upperPanel);
	
		mainPanel.add(Box.createVerticalStrut(1));
	
		// browse button
		Container									lowerPanel = new JPanel();
		lowerPanel.setLayout(new BoxLayout(lowerPanel, BoxLayout.X_AXIS));
	
	
		lowerPanel.add(Box.createHorizontalGlue());
		lowerPanel.add(FileChooserFactory.createBrowseButton(baseDir, 1));
		lowerPanel.add(Box.createHorizontalStrut(20));
		mainPanel.add(lowerPanel);
	
		add(mainPanel);
	}
	
	public String getPanelName() { 
		return "Basedir";
	}
	
	public void updatePrefs() {
		// The text is passed on unchanged, including an empty string.
		project.setBaseDir(baseDir.getText());
	}
	
}
