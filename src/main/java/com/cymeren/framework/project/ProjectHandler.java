package com.cymeren.framework.project;

/**
 * This interface should be implemented by all classes that 
 * are able to create and open new projects.
 */
public interface ProjectHandler
{				
	/**
	 * Creates a new project.
	 */
	public void newProject();

	/**
	 * Opens a project.
	 */
	public void openProject();

	/**
	 * Opens a project.
	 *
	 * @param projectFilename The name of the project.
	 */
	public void openProject(String projectFilename);
	
	/**
	 * Closes a project.
	 *
	 * @param project The Project to close
	 */
	public void closeProject(Project project);
	
	/**
	 * Saves a project.
	 *
	 * @param project The Project to save
	 */
	public void saveProject(Project project);

	/**
	 * Adds a project.
	 *
	 * @param project The Project to add.
	 */
	public void addProject(Project project);

	/**
	 * gets the current project.
	 */
	public Project getCurrentProject();

	/**
	 * Sets the current project.
	 *
	 * @param project The Project to set.
	 */
	public void setCurrentProject(Project project);
}
