/*
 * Renders metric tree nodes with their short name, a text colour chosen by node status and an icon
 * picked from node type and status. Each call stores the status and icon suffix in fields, sets
 * the icons on this renderer and then lets the default renderer build the label with those icons.
 */
package com.cymeren.apps.pm.metrics;

import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.pm.metrics.abstraction.PMNode;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class PMMetricTreeCellRenderer extends DefaultTreeCellRenderer
{
	int status = 0;
	String gif_end = "";
	String buff;
	public PMMetricTreeCellRenderer()
	{
		super();
		setTextNonSelectionColor(Color.black);
		setTextSelectionColor(Color.white);
		setBackgroundSelectionColor(new Color(50,60,255));
		setBackgroundNonSelectionColor(Color.white);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel,boolean expanded,
								boolean leaf, int row, boolean hasFocus)
	{
		String text = "null";
		if (value instanceof PMNode)
		{
			PMNode node = (PMNode) value;
			text = node.getShortName();
			status = node.getStatus();
			// The status doubles as an index into the colour table, so it must be within that
			// array's bounds.
			setTextNonSelectionColor(MetricInformation.STATUS_COLOUR[status]);
			// Status picks the icon suffix; for example status 2 with type 5 gives
			// "/images/symbols/clss_add.gif".
			switch(status)
			{
				case 0: gif_end = "_chg.gif";break;
				case 2: gif_end = "_add.gif";break;
				case 3: gif_end = "_del.gif";break;
				default: gif_end = ".gif";break;
			}
			// category 1 is the project
			if (node.getType() == 1L)
			{
				setClosedIcon(PUtilities.findImage("/images/symbols/proj-c.gif"));			
				setOpenIcon(PUtilities.findImage("/images/symbols/proj-o.gif"));			
				setLeafIcon(PUtilities.findImage("/images/symbols/proj-c.gif"));
			}
			else
			{
				switch((int)node.getType())
				{
					case 2: buff = "/images/symbols/pack" + gif_end;break;
					case 4: buff = "/images/symbols/file" + gif_end;break;
					case 5: buff = "/images/symbols/clss" + gif_end;break;
					case 6: buff = "/images/symbols/infc" + gif_end;break;
					case 7: buff = "/images/symbols/meth" + gif_end;break;
				}
				// The same image serves as closed, open and leaf icon, so children do not change
				// how a node looks.
				setClosedIcon(PUtilities.findImage(buff));
				setOpenIcon(PUtilities.findImage(buff));			
				setLeafIcon(PUtilities.findImage(buff));
			}
		}
		// The short name is passed instead of the node so the label shows it; the icons set above
		// take effect here.
		return super.getTreeCellRendererComponent(tree,text,sel,expanded,leaf,row,hasFocus);
	}
}
