/*
 * Shows a standalone window with this machine's hostname in a read-only field, above fixed contact
 * details, so the user can quote the name when asking for a host-locked license. The constructor
 * does all the work: it builds the nested panels, sizes the window with pack(), centres it on the
 * screen and makes it visible. Closing the window or pressing Close ends the whole JVM, so the
 * window is meant to run as its own program through main.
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
import java.net.InetAddress;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class LMInfo extends JFrame
{

    public LMInfo( )
    {
	super("FLEXlm License Information");

	this.setIconImage(PUtilities.findImage("/images/icons/licenseinfo.gif").getImage());

	// pack() below replaces this size with the preferred size of the contents, so these numbers do
	// not set the final size.
	setSize(400,400);

	addWindowListener(new WindowAdapter()
	    {
		public void windowClosing(WindowEvent e)
		{
		    // System.exit ends the JVM, not just this frame, so any other window in the same
		    // process closes too.
		    System.exit(0);
		}
	    });
	
	Color titleColor = new Color(50,50,200);
	Color textColor = new Color(60,60,60);


	// make the panel with the license info in it...

	JLabel line1 = new JLabel("To obtain a valid host-locked license from Example Vendor,");
	JLabel line2 = new JLabel("please advise us of your hostname (shown below).");

	line1.setForeground(textColor);
	line2.setForeground(textColor);

	JPanel topP = new JPanel(new GridLayout(2,1));
	topP.add(line1);
	topP.add(line2);

	JPanel firstP = new JPanel();
	firstP.setLayout(new BoxLayout(firstP,BoxLayout.X_AXIS));
	// one holds the three captions and two the three values; rows line up only because both get
	// their labels in the same order.
	JPanel one = new JPanel(new GridLayout(3,1));
	JPanel two = new JPanel(new GridLayout(3,1));
	// The field always gets a non-null string, either the resolved name or the fallback message
	// below.
	String hostName = "";
	try
	    {
		hostName = InetAddress.getLocalHost().getHostName();
	    }
	catch(java.net.UnknownHostException e)
	    {
		// The message appears in the same read-only field where the hostname would have been.
		hostName = "Unable to get host info, please contact Example Vendor.";
	    }
	// Reusing line1 does not affect the labels already added to topP; each assignment creates a
	// new label.
	line1 = new JLabel("hostname");
	line1.setForeground(new Color(250,88,0));
	firstP.add(line1);
	firstP.add(Box.createHorizontalStrut(10));
	JTextField theField = new JTextField(hostName,20);
	// Not editable, but the text can still be selected and copied from the field.
	theField.setEditable(false);
	theField.setBackground(Color.white);
	firstP.add(theField);

	line1 = new JLabel("email");
	line1.setForeground(titleColor);
	one.add(line1);
	line2 = new JLabel("licensing@vendor.example",JLabel.LEFT);
	line2.setForeground(textColor);
	two.add(line2);

	line1 = new JLabel("phone");
	line1.setForeground(titleColor);
	one.add(line1);
	line2 = new JLabel("+00 (0)0000 000001",JLabel.LEFT);
	line2.setForeground(textColor);
	two.add(line2);

	line1 = new JLabel("fax");
	line1.setForeground(titleColor);
	one.add(line1);
	line2 = new JLabel("+00 (0)0000 000002",JLabel.LEFT);
	line2.setForeground(textColor);
	two.add(line2);
	
	JPanel secondP = new JPanel(new FlowLayout());
	secondP.add(one);
	secondP.add(two);

	JPanel middleP = new JPanel();

	middleP.setLayout(new BoxLayout(middleP,BoxLayout.Y_AXIS));
	middleP.add(firstP);
	middleP.add(secondP);

	// set the layout manager here

	getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
	getContentPane().setBackground(Color.white);
	
	
	// add bottom panel

	JPanel bottomPanel = new JPanel();
	bottomPanel.setLayout(new BoxLayout(bottomPanel,BoxLayout.X_AXIS));
	JButton cancelButton = new JButton("Close");
	cancelButton.setMnemonic('C');
	cancelButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent e)
		{
		    System.exit(0);
		}
	    });
	bottomPanel.add(Box.createHorizontalGlue());
	bottomPanel.add(cancelButton);
	bottomPanel.add(Box.createHorizontalGlue());


	JPanel thePanel = new JPanel();
	thePanel.setLayout(new BorderLayout(10,10));
	thePanel.setBorder(new EmptyBorder(15,15,15,15));
	thePanel.add(topP,BorderLayout.NORTH);
	thePanel.add(middleP,BorderLayout.CENTER);
	thePanel.add(bottomPanel,BorderLayout.SOUTH);

	getContentPane().add(thePanel);

	// pack() must run before getSize() so that the centring below uses the final window size.
	pack();

	// position the window in the centre of the screen...

	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// For example, a 1920x1080 screen and a 400x200 window give x = 960 - 200 = 760 and y = 540 -
	// 100 = 440.
	Dimension dialogSize = getSize();
	setBounds((screenSize.width / 2) - (dialogSize.width / 2),
		  (screenSize.height / 2) - (dialogSize.height / 2),
		  dialogSize.width,
		  dialogSize.height);
	show();
    }


    public static void main(String args[])
    {
	// The constructor already shows the window, so main needs nothing beyond creating it.
	LMInfo theLMInfo = new LMInfo();
    }

}
