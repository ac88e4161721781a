package com.cymeren.apps.krakatau.metrics.abstraction;

import java.sql.SQLException;
import java.util.Vector;

/**
 * 
 * A ProjectNode is the root container node. There can only be one project
 * and it has always ID = 1.
 * 
 */
public class ProjectNode extends ContainerNode {

	// children
	Vector project;

	private static int CONTAINER_TYPE;

	/**
	 * Creates new ProjectNode
	 */
	public ProjectNode(String name, int childrenType) throws SQLException {
		// super call with the project ID and no name yet
		super(1L, null);

		// obtain children
		obtainChildren();

		// now set the correct name
		setName(name);
		theCatID = 1;
	}

	public boolean isRoot() {
		return true;
	}
}
