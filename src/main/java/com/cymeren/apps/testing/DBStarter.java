/*
 * Small Swing window that starts and stops the mysql Windows service by running "net start mysql"
 * and "net stop mysql" through Runtime.exec. The Start button launches the start command and sets
 * a flag, and the Close button runs the stop command only when that flag is set, then exits. main
 * first sends all standard output and error to a log file, so the progress messages land there,
 * not on the console.
 */
package com.cymeren.apps.testing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class DBStarter extends JFrame {

    /**
     *
     * Instance variables.
     *
     */
    protected Process theProcess;
    /**
     * Becomes true only after exec returns without an IOException, which means the net command was
     * launched, not that the service is running.
     */
    protected boolean theProcessStarted = false;

    /**
     *
     * Constructors
     *
     */
    public DBStarter() {
        super("Database Starter (Java)");

        System.out.println("Java (Exec)");
        System.out.println("===========");

        // Closing the window with its frame control exits without running the stop command; only
        // the Close button can stop the service.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        JPanel textPane = new JPanel();
        JLabel theLabel = new JLabel("Click 'Start DB', wait a couple of seconds, then click 'Close'.");
        theLabel.setForeground(Color.black);
        textPane.add(theLabel);

        JPanel buttonPane = new JPanel();
        JButton closeButton = new JButton("Close");
        closeButton.setMnemonic('C');
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Close
                System.out.println("Closing");
                if (theProcessStarted) {
                    try {
                        String[] theCommands = { "net", "stop", "mysql" };
                        System.out.println("About to STOP metDB");
                        // exec does not wait for net to finish, so the program can exit while the
                        // stop command is still running.
                        theProcess = Runtime.getRuntime().exec(theCommands);
                        System.out.println("metDB Stoped.");
                    } catch (IOException theException) {
                        theException.printStackTrace();
                    }
                }
                System.exit(0);
            }
        });
        JButton startButton = new JButton("Start DB");
        startButton.setMnemonic('S');
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Start DB
                try {
                    String[] theCommands = { "net", "start", "mysql" };
                    System.out.println("About to start metDB");
                    theProcess = Runtime.getRuntime().exec(theCommands);
                    System.out.println("metDB Started.");
                    theProcessStarted = true;
                } catch (IOException theException) {
                    theException.printStackTrace();
                }
            }
        });
        buttonPane.add(startButton);
        buttonPane.add(closeButton);

        // Two equal rows: the instruction label above, the buttons below.
        getContentPane().setLayout(new GridLayout(2, 1));
        textPane.setBorder(new EmptyBorder(10, 10, 10, 10));
        getContentPane().add(textPane);
        getContentPane().add(buttonPane);
        pack();

        Toolkit theToolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = theToolkit.getScreenSize();
        Dimension windowSize = getSize();
        // Centres the packed window: on a 1920x1080 screen a 400x100 window gets x = 960 - 200 =
        // 760 and y = 540 - 50 = 490.
        setBounds(screenSize.width / 2 - windowSize.width / 2, screenSize.height / 2 - windowSize.height / 2,
                windowSize.width, windowSize.height);

        // Makes the frame visible once its size and position are set.
        show();

    }

    /**
     *
     * Methods
     *
     */
    public static void main(String[] args) {
        try {
            // The log folder is created relative to the working directory; if the redirect fails,
            // the trace goes to the original error stream and the window still opens.
            new File("log").mkdirs();
            PrintStream ps = new PrintStream(new FileOutputStream("log/java_exec.log"));
            System.setOut(ps);
            System.setErr(ps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new DBStarter();
    }
}
