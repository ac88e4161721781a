/*
 * Opens a project from a given path on its own thread. A child of the application's root is
 * created, read from the file and written to the database before addProject makes it current. An
 * IOException skips the remaining steps.
 */
package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.project.Project;

import java.io.IOException;

class OpenProjectPathThread extends Thread {

	private final String projectPath;
	private final KrakatauApplication application;

	OpenProjectPathThread(KrakatauApplication application, String projectPath) {
		this.application = application;
		this.projectPath = projectPath;
	}

	@Override
	public void run() {
		try {
			Project project = application.rootProject.createProject();
			project.setProjectFile(projectPath);
			((KrakatauProject) project).readFromProjectFile();
			((KrakatauProject) project).writeToDatabase();
			application.addProject(project);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
