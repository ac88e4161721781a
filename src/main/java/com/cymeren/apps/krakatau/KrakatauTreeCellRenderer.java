/*
 * Renders tree rows with project folder icons for branches and a file icon for leaves, using
 * black-on-white text and white-on-navy selection. A project that reports itself disabled, and any
 * non-project node directly under such a project, is drawn in a muted tan when unselected. The
 * colors are set on every call, and then the superclass configures this same component.
 */
package com.cymeren.apps.krakatau;

import com.cymeren.framework.project.Project;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class KrakatauTreeCellRenderer extends DefaultTreeCellRenderer
{
	private Font defaultFont;
	private Color defaultBackSelect;
	private Color disabledForeColor;

	public KrakatauTreeCellRenderer()
	{
		defaultBackSelect = getBackgroundSelectionColor();
		disabledForeColor = new Color(206, 182, 156);
		setClosedIcon(PUtilities.findImage("/images/symbols/proj-c.gif"));
		setOpenIcon(PUtilities.findImage("/images/symbols/proj-o.gif"));
		setLeafIcon(PUtilities.findImage("/images/symbols/file.gif"));
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The one renderer instance paints every row, so each call resets the colors; without
		// this, a disabled row's tan would carry over to the rows painted after it.
		setTextNonSelectionColor(Color.black);
		setTextSelectionColor(Color.white);
		setBackgroundSelectionColor(new Color(0, 0, 128));
		// Color the background of the un-selected rows
		setBackgroundNonSelectionColor(Color.white);

		if (value instanceof Project)
			if (((Project) value).isDisabled())
			{
				setTextNonSelectionColor(disabledForeColor);
			}

		// If my parent project is disabled than...
		if (value instanceof TreeNode)
		{
			TreeNode node = (TreeNode) value;
			// Only the immediate parent is checked, so grandchildren of a disabled project keep
			// the normal black text.
			if (!(value instanceof Project))
				if (node.getParent() instanceof Project)
					if (((Project) node.getParent()).isDisabled())
						setTextNonSelectionColor(disabledForeColor);
		}
		// The superclass applies the colors set above and picks the open, closed or leaf icon from
		// the expanded and leaf flags.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		return this;
	}
}
