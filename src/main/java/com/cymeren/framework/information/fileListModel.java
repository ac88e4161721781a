/*
 * Keeps a Vector of File objects as a list model, showing each entry as its absolute path and
 * reporting changes to listeners. Files enter through addFileToRHS, which reads the chooser's
 * current filter, so setFileChooser must be called before adding.
 */
package com.cymeren.framework.information;

import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

// Model for the list of files in the RHS of the filechooser
public class fileListModel extends DefaultListModel {
    Vector filenames;
    JFileChooser fileChooser;
    
    public fileListModel() {
	filenames = new Vector();
    }
    
    public void setFileChooser(JFileChooser fileChooser){
	this.fileChooser = fileChooser;
    }
    
    public fileListModel(Vector filenames) {
	this.filenames = filenames;
    }
    
    // is the passed in file present in the list
    public boolean containsFile(File name) {
	return filenames.contains(name);
    }
    
    // add a file or a directory to the RHS
    public void addFileToRHS(File filename) {
	// Duplicates are skipped by File equality, and a directory is never added itself, only the
	// accepted entries beneath it; listFiles gives null for an unreadable directory.
	if(!filenames.contains(filename)) {
	    javax.swing.filechooser.FileFilter filter = fileChooser.getFileFilter();
	    if(filename.isDirectory()) {
		File []fileList = filename.listFiles();
		
		for(int i = 0; fileList != null && i < fileList.length; i++) {
		    if(filter.accept(fileList[i])) {
			addFileToRHS(fileList[i]);
		    }
		}
	    } else {
		if(filter.accept(filename)) {
		    filenames.addElement(filename);
		    fireIntervalAdded(this, getSize() - 1, getSize() - 1);
		}
	    }
	}
    }
    
    public void removeFile(int position) {
	filenames.removeElementAt(position);
	fireIntervalRemoved(this, position, position);
    }
    
    public int getSize() {
	return filenames.size();
    }
    
    public Vector getFilenames() {
	Vector newVector = new Vector();
	for(int i = 0;i < filenames.size(); i++) {
	    newVector.addElement(((File)filenames.elementAt(i)).getAbsolutePath());
	}
	return newVector;
    }
    public Vector getFiles() {
	return filenames;
    }
    public Object getElementAt(int position) {
	return ((File)filenames.elementAt(position)).getAbsolutePath();
    }
    public Object getFileAt(int position) {
	return filenames.elementAt(position);
    }
    
    // clear the list
    public void removeAll() {
	// The size is taken before clearing so the event spans indices 0 through the old last index.
	int oldSize = getSize() - 1;
	filenames.removeAllElements();
	fireIntervalRemoved(this, 0, oldSize);
    }
    public void addListOfFiles(File []selectedFiles) {
	for(int i = 0; i < selectedFiles.length; i++) {
	    addFileToRHS(selectedFiles[i]);
	}
    }
    
    // delete list of files
    public void removeListOfFiles(int []removedIndices) {
	// Works from the back, so with ascending indices earlier removals don't shift later ones:
	// removing {1, 3} from five files deletes 3, then 1.
	for(int i = removedIndices.length - 1; i >= 0; i--) {
	    filenames.removeElementAt(removedIndices[i]);
	    fireIntervalRemoved(this, removedIndices[i], removedIndices[i]);
	}
    }
}
