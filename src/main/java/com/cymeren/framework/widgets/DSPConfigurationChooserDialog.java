/*
 * Copies configuration names from a vector into a modal choice dialog and returns the pick.
 */
package com.cymeren.framework.widgets;

import java.util.Vector;

import javax.swing.JOptionPane;

public class DSPConfigurationChooserDialog extends JOptionPane
{
  public static String showDialog( Vector configurationList )
  {
    Object[] confs = new Object[configurationList.size()];
    configurationList.copyInto(confs);
    String[] options = new String[confs.length];

    for(int i = 0; i < confs.length; ++i)
    {
      // Any non-String element makes this cast throw ClassCastException.
      options[i] = new String((String)confs[i]);
    }

    // Preselects the first name if any; null comes back on cancel.
    return (String)JOptionPane.showInputDialog(
            null, "Select Configuration:", "Import Project",
            JOptionPane.PLAIN_MESSAGE, null, options, options.length > 0 ? options[0] : null
        );
  }
}
