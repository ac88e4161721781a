/*
 * A modal "About" dialog that shows an icon above centred product and version lines, with an OK
 * button that closes it. The parts are nested BoxLayout panels placed into the north, centre and
 * south regions of one BorderLayout panel. Horizontal glue on both sides of each row keeps its
 * content centred as the dialog width changes.
 */
package com.cymeren.framework.widgets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutDialog extends JDialog {
  public AboutDialog(Frame parent, Icon icon, String product, String version, String copyright) {
    super(parent, "About");
    getContentPane().setLayout(new BorderLayout());
    JPanel panel1 = new JPanel();
    // Glue on both sides of panel2 centres the icon column horizontally.
    panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
    panel1.add(Box.createHorizontalGlue());
    JPanel panel2 = new JPanel();
    panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
    JLabel iconLabel = new JLabel(icon);
    // Equal minimum, preferred and maximum sizes of 0x5 give a fixed 5-pixel gap above the icon
    // that never stretches.
    panel2.add(new Box.Filler(new Dimension(0, 5), new Dimension(0, 5), new Dimension(0, 5)));
    panel2.add(iconLabel);
    panel1.add(panel2);
    panel1.add(Box.createHorizontalGlue());
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.add(panel1, BorderLayout.NORTH);
    JPanel panel3 = new JPanel();
    panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
    panel3.add(Box.createHorizontalGlue());
    JPanel panel4 = new JPanel();
    panel4.setLayout(new BoxLayout(panel4, BoxLayout.Y_AXIS));
    JLabel productLabel = new JLabel("Product: " + product, SwingConstants.CENTER);
    panel4.add(productLabel);
    JLabel versionLabel = new JLabel("Version: " + version, SwingConstants.CENTER);
    panel4.add(versionLabel);
    panel3.add(panel4);
    panel3.add(Box.createHorizontalGlue());
    // The CENTER region takes whatever height the icon row and button row leave over.
    centerPanel.add(panel3, BorderLayout.CENTER);
    JPanel panel5 = new JPanel();
    panel5.setLayout(new BoxLayout(panel5, BoxLayout.X_AXIS));
    panel5.add(Box.createHorizontalGlue());
    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Because the dialog is modal, disposing it lets the caller's setVisible(true) call
        // return.
        dispose();
      }
    });
    panel5.add(okButton);
    panel5.add(Box.createHorizontalGlue());
    centerPanel.add(panel5, BorderLayout.SOUTH);
    
    getContentPane().add(centerPanel);
    // Modality makes setVisible(true) block the calling code until the OK button disposes the
    // dialog.
    setModal(true);
    setSize(new Dimension(350, 150));
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension windowSize = getSize();
    // Worked example: on a 1920x1080 screen, x = 960 - 125 = 835 and y = 540 - 75 = 465, while the
    // size stays 350x150.
    int windowX = screenSize.width / 2 - 125;
    int windowY = screenSize.height / 2 - 75;
    setBounds(windowX, windowY, windowSize.width, windowSize.height);
  }
}
