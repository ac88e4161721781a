/*
 * The root node of the metric tree: it passes 1 and null to the container constructor, loads
 * children, then sets the name.
 */
package com.cymeren.apps.pm.metrics.abstraction;

import java.sql.SQLException;
import java.util.Vector;

public class PMProjectNode extends PMContainerNode
{
	Vector project;
	private static int CONTAINER_TYPE;

	public PMProjectNode(String name,int type) throws SQLException
	{
		super(1,null,false);
		obtainChildren();
		theName=name;
	}

	public boolean isRoot(){return true;}
}
