/*
 * Abstract panel whose subclasses supply a panel name and implement updatePrefs.
 */
package com.cymeren.apps.krakatau;

import javax.swing.JPanel;

public abstract class PreferencePanel extends JPanel
{
	public abstract void updatePrefs();
	public abstract String getPanelName();
}
