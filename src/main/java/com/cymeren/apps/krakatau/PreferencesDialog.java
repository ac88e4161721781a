/*
 * Shows a modal-less dialog with one tab per preference panel, tabs along the bottom, and Ok and
 * Cancel buttons sharing one listener. Ok makes every tab save its preferences and then disposes
 * of the dialog; Cancel disposes without saving.
 */
package com.cymeren.apps.krakatau;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class PreferencesDialog extends JDialog
{
	/**
	 * Action commands set on the buttons; the listener matches these, not the labels "Ok" and
	 * "Cancel".
	 */
	private static String OK = "OK";
	private static String CANCEL = "CANCEL";

	class ButtonListener implements ActionListener
	{
		PreferencesDialog dialog;

		public ButtonListener(PreferencesDialog theDialog)
		{
			dialog = theDialog;
		}

		public void actionPerformed(ActionEvent e)
		{
			String action = e.getActionCommand();

			if (action.equals(OK))
			{
				// Every tab must be a PreferencePanel or the cast throws, and any exception here
				// skips dispose.
				for (int i = 0; i < dialog.contents.getTabCount(); i++)
					((PreferencePanel) dialog.contents.getComponentAt(i)).updatePrefs();
				dialog.dispose();
			}
			else if (action.equals(CANCEL))
				dialog.dispose();
		}
	}

	/**
	 * Package-visible so ButtonListener can walk the tabs; set in createGUI.
	 */
	JTabbedPane contents;

	public PreferencesDialog(JFrame aParent, Vector somePanels)
	{
		super(aParent, "Preferences Dialog");
		createGUI(somePanels);
	}

	private void createGUI(Vector somePanels)
	{
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		contents = new JTabbedPane(JTabbedPane.BOTTOM);
		contents.setBorder(BorderFactory.createLoweredBevelBorder());

		for (int i = 0; i < somePanels.size(); i++)
		{
			// Each element of the vector must be a PreferencePanel, and getPanelName() becomes the
			// tab title.
			PreferencePanel panel = (PreferencePanel) somePanels.elementAt(i);
			contents.addTab(panel.getPanelName(), panel);
		}

		JPanel buttonPanel = new JPanel();

		ButtonListener bListener = new ButtonListener(this);
		
		JButton okButton = new JButton("Ok");
		okButton.setActionCommand(OK);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(CANCEL);
		cancelButton.addActionListener(bListener); 

		okButton.addActionListener(bListener); 
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		mainPanel.add(contents);
		// Contents added without a constraint take the center, so the buttons sit below the tabs.
		mainPanel.add("South", buttonPanel);

		getContentPane().add(mainPanel);

	}

}
