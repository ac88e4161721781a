package com.cymeren.framework.project;

import com.cymeren.framework.application.CancelHandler;
import com.cymeren.framework.application.progress.ProgressHandler;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

public abstract class Project implements Serializable, Cloneable {
	private Vector subProjects;

	private Vector m_Contents;

	private File projectFile;

	private String theProjectName;

	public static boolean progressHandlerSet = false;

	public static ProgressHandler progressHandler;

	public static boolean cancelHandlerSet = false;

	public static CancelHandler cancelHandler;

	public boolean hasOptionsChanged = false;

	public boolean hasFilesChanged = false;

	protected boolean theFirstTime = true;

	protected boolean theDisabled = false;

	Project parent;

	public Project() {
		m_Contents = new Vector();
		subProjects = new Vector();
		parent = null;
	}

	public Project getParentProject() {
		return parent;
	}

	public void setParentProject(Project parent) {
		this.parent = parent;
	}

	public boolean hasProjectFile() {
		if (projectFile == null)
			return false;
		else
			return true;
	}

	public File getProjectFile() {
		if (projectFile == null)
			return new File("");
		else
			return projectFile;
	}

	public void setProjectFile(File aProjectFile) {
		setOptionsChanged(true);
		projectFile = aProjectFile;
	}

	public void setProjectFile(String aFilename) {
		setOptionsChanged(true);
		setProjectFile(new File(aFilename));
	}

	public void setProjectName(String theName) {
		theProjectName = theName;
	}

	public String getProjectName() {
		if (projectFile == null) {
			if (theProjectName == null)
				return "";
			return theProjectName;
		} else
			return projectFile.getName();
	}

	public void setFirstTime(boolean theTime) {
		theFirstTime = theTime;
	}

	public String getFirstTime() {
		if (theFirstTime)
			return "1";
		return "0";
	}

	/*
	 * Adds a new file to the project.
	 * 
	 * @param newFilename The filename
	 */
	public abstract void addFile(String newFilename);

	/*
	 * Adds a new file to the project.
	 * 
	 * @param newFile The file
	 */
	public void addFile(File newFile) {
		setFilesChanged(true);
		if (newFile.exists())
			m_Contents.addElement(newFile);
	}

	/*
	 * Removes the file from the project
	 * 
	 * @param newFile The file
	 */
	public void removeFile(File newFile) {
		setFilesChanged(true);
		m_Contents.remove(newFile);
	}

	/*
	 * Removes the filename from the project
	 * 
	 * @param newFilename The filename
	 */
	public abstract void removeFile(String newFilename);

	/*
	 * Returns true if the project contains the file.
	 *
	 * @param aFilename The absolute path of the file
	 */
	public boolean containsFile(String aFilename) {
		for (int fileIndex = 0; fileIndex < m_Contents.size(); fileIndex++) {
			if (((File) m_Contents.elementAt(fileIndex)).getAbsolutePath().equals(aFilename))
				return true;
		}
		return false;
	}

	/*
	 * Creates a new empty sub project
	 */
	public abstract Project createProject();

	/*
	 * Adds a project.
	 * 
	 * @param newProject The subproject
	 */
	public void addProject(Project newProject) {
		setFilesChanged(true);
		subProjects.addElement(newProject);
	}

	/*
	 * Removes a project.
	 * 
	 * @param oldProject The subproject
	 */
	public void removeProject(Project oldProject) {
		setFilesChanged(true);
		subProjects.remove(oldProject);
	}

	/*
	 * Returns the filenames in a Vector.
	 */
	public Vector getFilenames() {
		Vector fileNames = new Vector();
		for (int fileIndex = 0; fileIndex < m_Contents.size(); fileIndex++)
			fileNames.addElement(((File) m_Contents.elementAt(fileIndex)).getAbsolutePath());
		return fileNames;
	}

	/*
	 * Returns the files in the project.
	 */
	public Vector getContents() {
		return m_Contents;
	}

	public void setContents(Vector contents) {
		setFilesChanged(true);
		m_Contents = contents;
	}

	/*
	 * Returns the sub projects.
	 */
	public Vector getSubProjects() {
		return subProjects;
	}

	/*
	 * Returns the number of files.
	 */
	public int getFileCount() {
		return m_Contents.size();
	}

	/*
	 * Returns the number of sub projects.
	 */
	public int getSubProjectCount() {
		return subProjects.size();
	}

	/*
	 * Returns the number of sub projects and files.
	 */
	public int getContentCount() {
		return subProjects.size() + m_Contents.size();
	}

	/*
	 * Returns true if the project is empty.
	 */
	public boolean isEmpty() {
		if (m_Contents.size() > 0 || subProjects.size() > 0)
			return false;
		else
			return true;
	}

	/*
	 * Returns true if the project has changed.
	 */
	private boolean hasProjectChanged(Project project) {
		if (project.hasFilesChanged)
			return true;
		else
			for (int i = 0; i < project.getSubProjects().size(); i++)
				if (hasProjectChanged((Project) project.getSubProjects().elementAt(i)))
					return true;
		return false;
	}

	/*
	 * Returns true if the project has changed.
	 * 
	 */
	public boolean hasChanged() {
		if (hasOptionsChanged)
			return true;
		else if (hasProjectChanged(this))
			return true;
		return false;
	}

	/*
	 * Sets the state of the options-changed and files-changed flags.
	 * 
	 */
	public void setHasChanged(boolean hasChanged) {
		hasOptionsChanged = hasChanged;
		hasFilesChanged = hasChanged;
		for (int i = 0; i < subProjects.size(); i++)
			((Project) subProjects.elementAt(i)).setHasChanged(hasChanged);
	}

	/*
	 * Get the options-changed flag.
	 * 
	 */
	public boolean getOptionsChanged() {
		return hasOptionsChanged;
	}

	/*
	 * Sets the state of the hasOptionsChanged.
	 * 
	 */
	public void setOptionsChanged(boolean hasChanged) {
		hasOptionsChanged = hasChanged;
	}

	/*
	 * Get the files-changed flag.
	 * 
	 */
	public boolean getFilesChanged() {
		return hasFilesChanged;
	}

	/*
	 * Sets the state of the hasFilesChanged.
	 * 
	 */
	public void setFilesChanged(boolean hasChanged) {
		hasFilesChanged = hasChanged;
	}

	public Object getContentAt(int index) {
		if (index > subProjects.size() - 1) {
			int fileIndex = index - subProjects.size();
			return m_Contents.elementAt(fileIndex);
		} else
			return subProjects.elementAt(index);
	}

	/*
	 * Returns the size of all the files.
	 */
	public int getSizeOfContents() {
		long size = 0;
		for (int fileIndex = 0; fileIndex < m_Contents.size(); fileIndex++)
			size += ((File) m_Contents.elementAt(fileIndex)).length();
		return (int) size;
	}

	/*
	 * Sets the progress handler.
	 */
	public void setProgressHandler(ProgressHandler newHandler) {
		progressHandlerSet = true;
		progressHandler = newHandler;
	}

	/*
	 * Sets the cancel handler.
	 */
	public void setCancelHandler(CancelHandler newHandler) {
		cancelHandlerSet = true;
		cancelHandler = newHandler;
	}

	/*
	 * Checks whether two projects are equals.
	 */
	public boolean equals(Object otherObj) {

		if (otherObj == null)
			return false;

		if (otherObj instanceof Project) {
			Project other = (Project) otherObj;

			if (hasProjectFile()) {
				if (other.hasProjectFile()) {
					if (getProjectFile().getAbsolutePath().equals(other.getProjectFile().getAbsolutePath()))
						return true;
					else
						return false;
				} else {
					return false;
				}
			} else {
				// compare own names
				if (!other.getProjectName().equals(getProjectName()))
					return false;

				// compare parent names
				Project thisParent = getParentProject();
				Project otherParent = other.getParentProject();
				while ((thisParent != null) && (otherParent != null)) {
					if (!otherParent.getProjectName().equals(thisParent.getProjectName()))
						return false;
					thisParent = thisParent.getParentProject();
					otherParent = otherParent.getParentProject();
				}

				// everything was equal
				return true;
			}
		} else
			return false;
	}

	public String toString() {
		return getProjectName();
	}

	public boolean isDisabled() {
		return theDisabled;
	}

	public void setDisabled(boolean disabled) {
		this.theDisabled = disabled;
	}

}
