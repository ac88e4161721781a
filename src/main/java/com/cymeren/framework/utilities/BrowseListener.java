/*
 * Fills a text component with the absolute path the user picks in an open dialog when the attached
 * control fires; cancelling or picking nothing leaves the text unchanged.
 */
package com.cymeren.framework.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

class BrowseListener implements ActionListener
{
	private JTextComponent source;
	private JFileChooser   fileChooser;
	
	public BrowseListener(JTextComponent t, JFileChooser fc)
	{
		this.source      = t;
		this.fileChooser = fc;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		int returnVal = fileChooser.showOpenDialog(null);
		if (returnVal != JFileChooser.CANCEL_OPTION && fileChooser.getSelectedFile() != null)
		{
			if (fileChooser.getSelectedFile().getAbsolutePath() == null) return;
			source.setText((fileChooser.getSelectedFile()).getAbsolutePath());
		}
	}
}
