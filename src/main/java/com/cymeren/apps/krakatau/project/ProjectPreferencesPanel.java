/*
 * Preference panel that shows the project's translation file in a text field with a browse button,
 * and writes the field back to the project when preferences are applied.
 */
package com.cymeren.apps.krakatau.project;

import com.cymeren.apps.krakatau.PreferencePanel;
import com.cymeren.framework.utilities.FileChooserFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to hold translation file for this Project
 */
public class ProjectPreferencesPanel extends PreferencePanel {
  KrakatauProject project;
  JTextField transFileJTF;
  
  /**
   * Fills the field with the current translation file's absolute path, or leaves it empty when
   * none is set.
   */
  public ProjectPreferencesPanel(KrakatauProject p) {
    super();
    project = p;
    
    String path = "";
    File tf = p.getTranslationFile();
    if (tf != null) {
        path = tf.getAbsolutePath();
    }

    // create components 
    JLabel transFileJL = new JLabel( "Translation file: " ); 
    transFileJTF = new JTextField(path); 
    
    // configure components. 
    transFileJTF.setMinimumSize( new Dimension ( 150, 20 ) ); 
    // The fixed 150-pixel width stops the field from stretching in the horizontal box.
    transFileJTF.setPreferredSize( new Dimension ( 150, 25 ) ); 
    transFileJTF.setMaximumSize( new Dimension ( 150, 25 ) ); 
    
    // create containers
    JPanel spacing = new JPanel(); 
    spacing.setLayout(new BoxLayout(spacing, BoxLayout.Y_AXIS)); 
    
    JPanel fills = new JPanel(); 
    fills.setLayout(new BoxLayout(fills, BoxLayout.X_AXIS)); 
    
    Box.createHorizontalStrut (20);
    Box.createVerticalStrut (20);

    fills.add(Box.createHorizontalGlue());
    fills.add(transFileJL);
    fills.add(transFileJTF);
    fills.add(Box.createHorizontalStrut (20));
    spacing.add(fills);
    
    spacing.add(Box.createVerticalStrut (1)); 
    
    JPanel browseJP = new JPanel(); 
    browseJP.setLayout(new BoxLayout(browseJP, BoxLayout.X_AXIS)); 
    
    // install containers 
    browseJP.add(Box.createHorizontalGlue());
    // The browse button puts the chosen path into the text field. Nothing reaches the project
    // until updatePrefs runs.
    browseJP.add(FileChooserFactory.createBrowseButton(transFileJTF, JFileChooser.FILES_AND_DIRECTORIES));
    browseJP.add(Box.createHorizontalStrut (20));
    spacing.add(browseJP);
    
    this.add(spacing);
  } 
  
  public String getPanelName() {
    return "Translation file";
  }
  
  /**
   * setTranslationFilename keeps only an existing regular file, so a directory chosen through the
   * browse button, or a wrong path, clears the translation file. The options-changed flag is set
   * in either case.
   */
  public void updatePrefs() {
    project.setTranslationFilename(transFileJTF.getText());
    project.setOptionsChanged(true);
  }
}
