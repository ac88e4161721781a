/*
 * Extends the framework's project creation dialog so that, for PM projects, the directory picked
 * in the directory or sub-project include view can become the project's base directory.
 * createIncludeView builds and caches one panel per include kind, tags it with oldIncludeViewType
 * 0 or 3, and adds a "Use as Base Directory" check box when the project is a PMProject. finish
 * relies on that tag, the check box and the shared dirName field to call setBaseDir after the
 * inherited finish. showProjectCreationDialog resets the shared static flags, centres the dialog
 * over the frame, shows it and reports whether the project now has content.
 */
package com.cymeren.apps.pm.project;

import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.creation.Browse;
import com.cymeren.framework.project.creation.DefaultProjectCreationDialog;
import com.cymeren.framework.project.creation.ProjectCreationView;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PMProjectCreationDialog extends DefaultProjectCreationDialog {

	/**
	 * Created only for a PMProject in the two views built here; finish reads it only after
	 * checking the view tag and the project type.
	 */
	protected JCheckBox 				theUseAsBaseDir;
	

    public PMProjectCreationDialog(Project p) {
    	super(p);
    }

    public PMProjectCreationDialog(Project p, JFrame frame, boolean allowSubprojects) {
    	super (p, frame, allowSubprojects);
    }

	/**
	*	Creates a panel that allows the user to specify the parameters required
	*	for a DIRECTORY_TYPE or SUBPROJECT_TYPE include action.
	*
	*	@return The view for the given include type.
	*/
	protected ProjectCreationView createIncludeView( String typeName ) {

		setNoOfViews(3);

		
		if ( typeName.equals("DIRECTORY_TYPE") ) {
			String									help;

			// The cached view is reused when the directory view was the last one built, so
			// repeated calls keep the same dirName field and check boxes.
			if ( oldIncludeViewType == 0 && oldIncludeView != null ) return oldIncludeView;

			help    = ""
				+ "<H2>Source Directory:</H2>"
                + "<p>This method of project creation "
                + "allows you to add all the relevent files in the selected directory."
				+ "";

			JPanel 									metaPanel 					= new JPanel();
			Container 								innerPanel 					= new JPanel();
			innerPanel.setLayout( new BorderLayout() );
	
			JLabel 									dirLabel 					= new JLabel("Source Directory:");

			// Six rows: label, text field, buttons, spacer, sub-folder option and, for PM
			// projects, the base directory check box.
			JPanel									optionsPanel 				= new JPanel(new GridLayout(6,1));
			Container								labelPanel					= new JPanel(new GridLayout(1,2));
			Container								textFieldPanel				= new JPanel(new GridLayout(1,1));
			Container								buttonPanel					= new JPanel(new GridLayout(1,2));

			dirName 				= new JTextField();
	
			labelPanel.add( dirLabel );
			textFieldPanel.add( dirName );
			
			// An empty panel fills the left cell so that the Browse button sits in the right half
			// of the two-cell grid.
			buttonPanel.add(new JPanel());
			
			JButton									browse 						= new JButton("Browse...");
			// Browse is given dirName and the directories-only mode, so a choice made through it
			// lands in the same field that finish reads.
			browse.addActionListener( new Browse( dirName, FileChooserFactory.SOURCE_DIALOG_ID, JFileChooser.DIRECTORIES_ONLY ));
			buttonPanel.add(browse);
			
			includeSubFolders  		= new JCheckBox("Recursively include sub-folders", true);

			optionsPanel.setBorder( new EmptyBorder( 10,10,10,10 ) );
			optionsPanel.add( labelPanel);
			optionsPanel.add( textFieldPanel);
			optionsPanel.add( buttonPanel);
			optionsPanel.add( new JPanel());
			optionsPanel.add( includeSubFolders);
			if(project instanceof PMProject) {
				// The box starts checked, so by default the included directory becomes the base
				// directory.
				theUseAsBaseDir = new JCheckBox("Use as Base Directory", true);
				optionsPanel.add( theUseAsBaseDir);
			}

			innerPanel.add( optionsPanel );
			metaPanel.add( innerPanel );

			// Tag 0 marks the directory view for the cache check above and for finish.
			oldIncludeViewType 		= 0;
			oldIncludeView 			= new ProjectCreationView( help, metaPanel );

			return oldIncludeView;
		}
		if ( typeName.equals("SUBPROJECT_TYPE") ) {
			String									help;

			// Same caching as the directory view, keyed on tag 3.
			if ( oldIncludeViewType == 3 && oldIncludeView != null ) return oldIncludeView;

			
			help    = ""
				+ "<H2>Source Directory:</H2>"
				+ "<p>This method of project creation allows you to map "
				+ "the selected directory structure to a project heirarchy."
				+ "</p>"
				+ "<p>A sub-project will be created for each directory and "
				+ "the files within that directory will be added to the sub-project."
				+ "</p>"
				+ "";

			JPanel 									metaPanel 					= new JPanel();
			Container 								innerPanel 					= new JPanel();
			innerPanel.setLayout( new BorderLayout() );
	
			JLabel 									dirLabel 					= new JLabel("Source Directory:");

			// Five rows: this view has no sub-folder option, so the base directory box takes the
			// fifth row.
			JPanel									optionsPanel 				= new JPanel(new GridLayout(5,1));
			Container								labelPanel					= new JPanel(new GridLayout(1,2));
			Container								textFieldPanel				= new JPanel(new GridLayout(1,1));
			Container								buttonPanel					= new JPanel(new GridLayout(1,2));

			dirName 				= new JTextField();
	
			labelPanel.add( dirLabel );
			textFieldPanel.add( dirName );
			
			buttonPanel.add(new JPanel());
			
			JButton									browse 						= new JButton("Browse...");
			browse.addActionListener( new Browse( dirName, FileChooserFactory.SOURCE_DIALOG_ID, JFileChooser.DIRECTORIES_ONLY ));
			buttonPanel.add(browse);
			
			optionsPanel.setBorder( new EmptyBorder( 10,10,10,10 ) );
			optionsPanel.add( labelPanel);
			optionsPanel.add( textFieldPanel);
			optionsPanel.add( buttonPanel);
			optionsPanel.add( new JPanel());
			if(project instanceof PMProject) {
				theUseAsBaseDir = new JCheckBox("Use as Base Directory", true);
				optionsPanel.add( theUseAsBaseDir);
			}

			innerPanel.add( optionsPanel );
			metaPanel.add( innerPanel );

			oldIncludeViewType 		= 3;
			oldIncludeView 			= new ProjectCreationView( help, metaPanel );

			return oldIncludeView;
		}
		// Any other include kind is built by the superclass.
		return super.createIncludeView( typeName );
	}

	//When a directory or sub-project include was used, the chosen directory becomes
	//the base directory unless the "Use as Base Directory" option was unchecked
	public void finish() {
		// The inherited finish runs first; setBaseDir then also marks the project's options as
		// changed.
		super.finish();
		if( (oldIncludeViewType == 0 || 
			 oldIncludeViewType == 3) && 
 		     project instanceof PMProject && theUseAsBaseDir.isSelected()) { 
 		     ((PMProject)project).setBaseDir(dirName.getText());
		}
		finished = true;
		dispose();
	}
    
    static public boolean showProjectCreationDialog(Project project, JFrame theframe, boolean allowSubprojects) {
    	// finished and theChooserUIChanged are static and shared across dialogs, so they are reset
    	// before each new one.
    	finished = false;
   		theChooserUIChanged = false;

		PMProjectCreationDialog	pcd = new PMProjectCreationDialog(project, theframe, allowSubprojects);
		pcd.setSize(660, 500);
		if( theframe != null) {
			Dimension 						parentsize 		= theframe.getSize();
			Dimension 						mysize 				= pcd.getSize();
			// mysize is reused to hold the offset, half the size difference. Example: a 1000x800
			// frame gives 170 and 150, so the 660x500 dialog sits at frame x+170, y+150.
			mysize.setSize((parentsize.width - mysize.width)/2, (parentsize.height - mysize.height)/2 );
			pcd.setLocation(theframe.getX() + mysize.width, theframe.getY() + mysize.height);
		}
		
		pcd.show();

    	// The result comes from the project, not from finished: true only when the project is no
    	// longer empty.
    	if ( project.isEmpty() ) {
    		return false;
    	} else {
    		return true;
    	}
    }
}
