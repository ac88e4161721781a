/*
 * Runs an open-project dialog on its own thread. The user picks a file filtered by the project
 * extension; a child of the application's root is created, read from that file and passed to
 * addProject. Unlike KrakatauApplication.openProject, it uses a fresh chooser, calls neither
 * setFirstTime nor writeToDatabase, and adds no history itself. An IOException while reading skips
 * the add.
 */
package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.utilities.ExtensionFileFilter;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

class OpenProjectDialogThread extends Thread {

	private final KrakatauApplication application;

	OpenProjectDialogThread(KrakatauApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		JFileChooser theChooser = new JFileChooser();
		String extension = ApplicationInformation.PROJECT_EXTENSION;
		theChooser.setFileFilter(new ExtensionFileFilter(extension));
		int returnVal = theChooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = theChooser.getSelectedFile();
			Project newProject = application.rootProject.createProject();
			newProject.setProjectFile(file);
			try {
				((KrakatauProject) newProject).readFromProjectFile();
				application.addProject(newProject);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
}
