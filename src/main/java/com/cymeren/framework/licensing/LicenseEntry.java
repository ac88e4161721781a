/*
 * Lets the user paste a license string into a text area and save it. OK writes the text unchanged
 * to license.dat in the working directory, shows a confirmation or an error dialog, then exits.
 * Cancel and closing the window exit without writing anything. The text area is kept in a field
 * because the OK listener reads it long after the constructor has returned.
 */
package com.cymeren.framework.licensing;

import com.cymeren.framework.utilities.PUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.Document;

class LicenseEntry extends JFrame
{

    /**
     * Written by the constructor and read by the OK handler, whose whole document content becomes
     * the license file.
     */
    JTextArea theLicenseEntry;

    public LicenseEntry()
    {

	super("Install FLEXlm License");
	this.setIconImage(PUtilities.findImage("/images/icons/installlicense.gif").getImage());

	setSize(400,400);
	

	addWindowListener(new WindowAdapter()
	    {
		public void windowClosing(WindowEvent e)
		{
                    System.exit(0);
		}
	    });
	
	// build the top (via the labels pane)
	
	JPanel labelsP = new JPanel();
	// labelsP holds only an empty label; the prompt text goes into infoP through topP.
	labelsP.add(new JLabel());

	JLabel line1 = new JLabel("Please paste your license string into the box below.");
	JLabel line2 = new JLabel("You can get a valid license from Example Vendor:");

	line1.setForeground(Color.black);
	line2.setForeground(Color.black);

	JPanel topP = new JPanel(new GridLayout(2,1));
	topP.add(line1);
	topP.add(line2);

	// build the second panel (info panel)

	JPanel infoP = new JPanel(new FlowLayout());

	JPanel one = new JPanel(new GridLayout(3,1));
	JPanel two = new JPanel(new GridLayout(3,1));

	Color titleColor = new Color(50,50,200);

	line1 = new JLabel("email");
	line1.setForeground(titleColor);
	one.add(line1);
	line2 = new JLabel("licensing@vendor.example",JLabel.LEFT);
	line2.setForeground(Color.black);
	two.add(line2);

	line1 = new JLabel("phone");
	line1.setForeground(titleColor);
	one.add(line1);
	line2 = new JLabel("+00 (0)0000 000001",JLabel.LEFT);
	line2.setForeground(Color.black);
	two.add(line2);

	line1 = new JLabel("fax");
	line1.setForeground(titleColor);
	one.add(line1);
	line2 = new JLabel("+00 (0)0000 000002",JLabel.LEFT);
	line2.setForeground(Color.black);
	two.add(line2);

	JPanel secondP = new JPanel(new FlowLayout());
	secondP.add(one);
	secondP.add(two);

	infoP.add(topP);
	infoP.add(secondP);
	// All three sizes are pinned to 80x120, so pack() sizes this region from these numbers rather
	// than from the labels it holds.
	infoP.setMaximumSize(new Dimension(80,120));
	infoP.setMinimumSize(new Dimension(80,120));
	infoP.setPreferredSize(new Dimension(80,120));

	// build the middle panel

	JPanel middleP = new JPanel();
	
	middleP.setLayout(new BorderLayout());
	middleP.setBackground(Color.blue);
	middleP.setForeground(Color.blue);
	// Starts empty, with a preferred size of 3 rows by 40 columns.
	theLicenseEntry = new JTextArea(new String(""),3,40);
	JScrollPane ls = new JScrollPane(theLicenseEntry);
	// There is no horizontal scrollbar and line wrapping is not turned on, so a long license line
	// runs past the visible width.
	ls.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	middleP.add(ls,BorderLayout.SOUTH);

	// build the bottom panel

	JPanel bottomP = new JPanel();

	JButton okButton = new JButton("OK");
	okButton.setMnemonic('O');
	okButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
	    try {
		// A relative name resolves against the working directory, and FileOutputStream truncates
		// any existing license.dat.
		FileOutputStream oS = new FileOutputStream("license.dat");
		PrintWriter fOS = new PrintWriter(oS);
		Document aDocument = theLicenseEntry.getDocument();
		// Reading from 0 to getLength() takes the whole pasted text; print adds no trailing
		// newline.
		fOS.print(aDocument.getText(0,aDocument.getLength()));
		// Closing the PrintWriter flushes its buffered text to the stream before the file is
		// closed.
		fOS.close();
		oS.close();
		Object[] options = {"OK"};
		// The dialog is modal, so System.exit below waits until the user dismisses it.
		JOptionPane.showOptionDialog(null,
					     "License installed, thank you.  You may now launch the application.", 
					     "Confirmation", 
					     JOptionPane.DEFAULT_OPTION,
					     JOptionPane.WARNING_MESSAGE,
					     null,
					     options,options[0]);
	    } catch (Exception ex) {
		// Any exception lands here, from failing to open the file to failing to read the document,
		// and nothing is retried.
		Object[] options = {"OK"};
		JOptionPane.showOptionDialog(null,
					     "There was an error writing the license file.", 
					     "Error", 
					     JOptionPane.DEFAULT_OPTION,
					     JOptionPane.WARNING_MESSAGE,
					     null,
					     options,options[0]);
	    }
	    // The program exits after either dialog, on success or failure, so the window never stays
	    // open after OK.
	    System.exit(0);
	}});
	bottomP.add(okButton);
	
	JButton cancelButton = new JButton("Cancel");
	cancelButton.setMnemonic('C');
	cancelButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
                    System.exit(0);
		}
	    });
	bottomP.add(cancelButton);

	// The Y-axis BoxLayout stacks thePanel above the button row in bottomP.
	getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
	getContentPane().setBackground(Color.white);
	

	// assemble the panel here

	JPanel thePanel = new JPanel();
	thePanel.setLayout(new BorderLayout(10,10));
	thePanel.add(labelsP,BorderLayout.NORTH);
	thePanel.add(infoP,BorderLayout.CENTER);
	// The text area's panel sits at the bottom of thePanel, under the contact details in the
	// centre.
	thePanel.add(middleP,BorderLayout.SOUTH);
	getContentPane().add(thePanel);
	getContentPane().add(bottomP);
	
	// layout

	pack();
	
	// position the window in the centre of the screen...
	
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dialogSize = getSize();
	// Centring uses the size pack() computed, so it must stay after pack().
	setBounds((screenSize.width / 2) - (dialogSize.width / 2),
		  (screenSize.height / 2) - (dialogSize.height / 2),
		  dialogSize.width,
		  dialogSize.height);
	show();
    }

    static public void main(String[] args)
    {
        // The constructor builds, centres and shows the window itself.
        new LicenseEntry();
    }

}
