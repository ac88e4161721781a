package com.cymeren.framework.project.tree;

import com.cymeren.framework.project.Project;

import javax.swing.JTree;
import javax.swing.tree.RowMapper;
import javax.swing.tree.TreePath;

/**
 * Ensures only one Project is selected at a time.
 * Returns -1s for all selections except that
 * of the selected Project.
 */
class ProjectRowMapper implements RowMapper {
	JTree theTree;
	ProjectRowMapper(JTree tree) {
		theTree = tree;
	}
	
	// must supply this interface for RowMapper
	public int[] getRowsForPaths(TreePath[] paths) {
		int[] toReturn = new int[paths.length];
		boolean hasProject = false;
		int projectIndex = -1;
		
		/** if no Projects selected, return maps
		* if any Projects selected, return -1s
		* for all but that project.
		*/
		for (int i = 0; i < paths.length; i++) {
			Object nodeObj = paths[i].getLastPathComponent();
			if (nodeObj instanceof Project) {
				hasProject = true;
				projectIndex = i;
			}
			if (!hasProject)
				toReturn[i] = theTree.getRowForPath(paths[i]);
		}
		// if we have a Project, return -1s for everything
		// but that project
		if (hasProject) {
			for (int i = 0; i < paths.length; i++) {
				// if not the project's index, set row to -1,
				// otherwise get real row.
				if (i != projectIndex) {
					toReturn[i] = -1;
				} else {
					// if project, get real row
					toReturn[i] = theTree.getRowForPath(paths[i]);
				}
			}
		}
		return toReturn;
	}
	
}
