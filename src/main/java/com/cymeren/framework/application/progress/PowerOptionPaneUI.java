package com.cymeren.framework.application.progress;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

/***************************************************************
 * Package:	application.progress
 * Class: 		PowerOptionPaneUI
 *  
 * Extends:	BasicOptionPaneUI
 * 
 * An option pane UI whose icon can be changed while the pane is
 * shown, used by MessageDialog to animate its clock.
 **************************************************************/
public class PowerOptionPaneUI extends BasicOptionPaneUI
{
	// The label showing the icon beside the message
	JLabel iconLabel;

	private Icon theIcon;

	public static ComponentUI createUI(JComponent c)
	{
		return new PowerOptionPaneUI();
	}

	/**
	 * Sets the icon shown beside the message.
	 */
	public void setIcon(Icon icon)
	{
		theIcon = icon;
		if (iconLabel != null)
			iconLabel.setIcon(icon);
	}

	protected Icon getIcon()
	{
		if (theIcon != null)
			return theIcon;
		return super.getIcon();
	}

	protected void addIcon(Container top)
	{
		iconLabel = new JLabel(getIcon());
		iconLabel.setName("OptionPane.iconLabel");
		iconLabel.setVerticalAlignment(SwingConstants.TOP);
		top.add(iconLabel, BorderLayout.BEFORE_LINE_BEGINS);
	}
}
