/*
 * A white panel that lists contact details, one per row: telephone, fax, email and web address.
 * Callers fill in the public string fields and then call createPanel, which reads those fields
 * once to build the labels.
 */
package com.cymeren.framework.widgets;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddressPanel extends JPanel 
{
    public String  companyName,
    addressLine1,
    addressLine2,
    addressLine3,
    addressLine4,
    postcode,
    phoneNumber,
    faxNumber,
    email,
    www;

      public AddressPanel() {
        this.setLayout(new BorderLayout());
      }

      /**
       * The fields are read only at this point, so they must be set before the call; a field left
       * null appears as the text "null" in its label.
       */
      public void createPanel() 
      {
        this.setBackground(Color.white);
        JPanel left_side_panel = new JPanel(); 
        left_side_panel.setBackground(Color.white);
        left_side_panel.setLayout(new BoxLayout(left_side_panel,BoxLayout.Y_AXIS));

        this.add(left_side_panel,BorderLayout.WEST);

        JPanel right_side_panel = new JPanel();
        right_side_panel.setBackground(Color.white);
        right_side_panel.setLayout(new BoxLayout(right_side_panel,BoxLayout.Y_AXIS));
        right_side_panel.add(new JLabel("  Tel : "+phoneNumber+" "));	
        right_side_panel.add(new JLabel("  Fax : "+faxNumber+" "));	
		    // An empty label adds a blank spacer row between the phone lines and the online lines.
		    right_side_panel.add(new JLabel("       "));	
        right_side_panel.add(new JLabel("  Email : "+email+" "));	
        right_side_panel.add(new JLabel("  WWW : "+www+" "));	

        this.add(right_side_panel,BorderLayout.CENTER);
      }

}
