/*
 * Runs a floating-license server inside an internal frame. It reads a license file, listens on the
 * license's port and hands out up to the licensed number of seats to clients through single-byte
 * commands. It takes seats back when clients return them or stop answering liveness probes. One
 * Runnable serves three kinds of thread, and run() picks among them from the shared fields stock
 * and incomingSocket: the accept loop, the client-check loop and one handler per connection. The
 * seat count, the client map and the on-screen list are shared by these threads and guarded by
 * lockMutex/unlockMutex, and observers are notified after each change in seats or run state.
 */
package com.cymeren.framework.licensing;

import com.cymeren.framework.utilities.ObservableObject;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.AbstractTableModel;

/**
 * GUI and logic to manage license server
 */

public class LicenseServer extends JInternalFrame implements Runnable, ActionListener {
  /**
   * Parsed license file, set in the constructor and read by the threads for product, port, limit
   * and host name.
   */
  public plm_license license = null;

  /**
   * Clients holding a seat, keyed by their id as a decimal string; nextClientID skips ids already
   * present here.
   */
  Hashtable clients = new Hashtable();

  /**
   * Free seats; -1 means the server is not running, which run() uses to choose the accept loop and
   * getInformation uses to report the full limit instead.
   */
  int stock = -1;
  /**
   * Flag polled by lockMutex; true while some caller holds the lock.
   */
  boolean mutex = false;
  public ObservableObject observable;
  JLabel available;
  /**
   * Last accepted connection; a thread started while this is non-null handles it in do_chld.
   */
  Socket incomingSocket = null;
  JTextArea output;
  ClientsTableModel clientsModel;
  /**
   * Each loop compares its own thread to one of these fields on every pass, so shutDown setting
   * them to null makes the loops end.
   */
  Thread checkClientThread;
  Thread serverThread;
  JButton startstop;
  ServerSocket serverSocket;
  JMenu windows;
  JMenuItem menuitem;

  /**
   * Last id handed out; ids count up from 101 to 100000 and then wrap back to 100.
   */
  int clientid = 100;

  public String statusmesg;

  /**
   * Status code from the license file, or 9 when the license type cannot be served.
   */
  public int status;

  /**
   * Records the window menu and the entry that close() removes from it when the frame closes.
   */
  public void setMenu(JMenu menu, JMenuItem item) {
    windows = menu;
    menuitem = item;
  }

  /**
   * Table model behind the client list; each row is a Vector of id, host name and alive port, and
   * the whole list is rebuilt from the clients map after every change.
   */
  static class ClientsTableModel extends AbstractTableModel {
    private final LicenseServer server;
    Vector data;
    String columnNames[];

    public ClientsTableModel(LicenseServer server) {
      this.server = server;
      columnNames = new String[3];
      columnNames[0] = "ID";
      columnNames[1] = "HostName";
      columnNames[2] = "Alive Port";
      data = new Vector();
    }

    public int getRowCount() {
      return data.size();
    }

    public int getColumnCount() {
      return 3;
    }

    public Object getValueAt(int row, int col) {
      return ((Vector)data.elementAt(row)).elementAt(col);
    }

    public String getColumnName(int i) {
      return columnNames[i];
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

    public void addClient(plm_client client) {
      Vector row = new Vector();
      row.addElement(new Integer(client.id));
      row.addElement(client.hostname);
      row.addElement(new Integer(client.listen_port));
      data.addElement(row);
    }

    public void clear() {
      data.removeAllElements();
    }


  }

  /**
   * Builds the console, reads the license, derives the status message and starts the server thread
   * at once; stock is still -1 here, so that thread enters start_floating_server.
   */
  public LicenseServer(String licensefile) {
    super("License Console", true, true, true, true);
    setFrameIcon(PUtilities.findImage("/images/server/magicicon.gif"));
    observable = new ObservableObject();
    output = new JTextArea(10, 40);
    JPanel topPanel = new JPanel();
    topPanel.add(new JLabel("Maximum Users : "));
    JLabel maximum = new JLabel("0");
    topPanel.add(maximum);
    topPanel.add(new JLabel("    Available : "));
    available = new JLabel("0");
    topPanel.add(available);
    getContentPane().add(topPanel, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(output), BorderLayout.CENTER);
    clientsModel = new ClientsTableModel(this);
    JTable clients = new JTable(clientsModel);
    clients.setPreferredScrollableViewportSize(new Dimension(400, 100));
    JPanel clientsPanel = new JPanel(new BorderLayout());
    clientsPanel.add(new JScrollPane(clients), BorderLayout.CENTER);
    startstop = new JButton("Stop Server");
    startstop.addActionListener(this);
    JPanel bottomPanel = new JPanel();
    bottomPanel.add(startstop);
    clientsPanel.add(bottomPanel, BorderLayout.SOUTH);

    getContentPane().add(clientsPanel, BorderLayout.SOUTH);
    pack();

    /* Read the license file and derive the status message */
    plm_license licension;
    licension = LicenseUtilities.plm_examine_license_file(licensefile);

    maximum.setText(String.valueOf(licension.limit));
    available.setText(String.valueOf(licension.limit));
    // Status 10 sets no message, and any code not listed gets the generic vendor message.
    switch (licension.status) {
      case 4 : statusmesg = "Invalid license code for floating license.\n";
                          break;
      case 5 : statusmesg = "Invalid license code for host license.\n";
                          break;
      case 6 : statusmesg = "License file is for a different host.\n";
                          break;
      case 7 : statusmesg = "Cannot open file.\n";
                          break;
      case 10 : break;
      case 16: statusmesg = "License file format error.\n";
                          break;
      default : statusmesg = "Unknown license error.  Please contact vendor.\n";
    }
    status = licension.status;
    // type 3: timed evaluation license
    if (licension.license_type == 3) {
      statusmesg = "Cannot start server for timed evaluation licenses.\n";
      status = 9;
    }

    // type 1: host-locked license
    if (licension.license_type == 1) {
      statusmesg = "Cannot start server for host-locked licenses.\n";
      status = 9;
    }

    setTitle(licension.product + " on " + licension.port);
    license = licension;
    serverThread = new Thread (this);
    serverThread.start();

    addInternalFrameListener( new InternalFrameListener() {

        // Closing the frame stops the server, sends observers a "CL:" message naming product and
        // port so they know which server closed, then removes the menu entry.
        public void internalFrameClosing(InternalFrameEvent e) {
          shutDown();
          observable.setChanged();
          observable.notifyObservers("CL:" + license.product + " on " + license.port);
          observable.clearChanged();
          close();
        }

        public void internalFrameClosed(InternalFrameEvent e) { }
        public void internalFrameOpened(InternalFrameEvent e) { }
        public void internalFrameIconified(InternalFrameEvent e) { }
        public void internalFrameDeiconified(InternalFrameEvent e) { }
        public void internalFrameActivated(InternalFrameEvent e) { }
        public void internalFrameDeactivated(InternalFrameEvent e) { }
      });

  }

  public String getMessage() {
    return statusmesg;
  }

  /**
   * Toggles by the button label: starting clears the log and spawns a new serverThread, which
   * finds stock at -1 after shutDown and runs start_floating_server again; stopping calls
   * shutDown. Observers are notified either way.
   */
  public void actionPerformed(ActionEvent ae) {
    if (startstop.getText() == "Start Server") {
      output.selectAll();
      output.cut();
      serverThread = new Thread (this);
      serverThread.start();
      startstop.setText("Stop Server");
      observable.setChanged();
      observable.notifyObservers();
      observable.clearChanged();

    } else {
      shutDown();
      startstop.setText("Start Server");
      observable.setChanged();
      observable.notifyObservers();
      observable.clearChanged();
    }
  }

  /**
   * Returns state, product, port, limit and free seats in that order; while stopped stock is -1,
   * so the free-seat entry shows the limit.
   */
  public Vector getInformation() {
    Vector info = new Vector();
    if (startstop.getText() == "Start Server")
      info.addElement("Stopped");
    else
      info.addElement("Running");
    info.addElement(license.product);
    info.addElement(String.valueOf(license.port));
    info.addElement(String.valueOf(license.limit));
    lockMutex();
    if (stock == -1)
      info.addElement(String.valueOf(license.limit));
    else
      info.addElement(String.valueOf(stock));
    unlockMutex();
    return info;
  }

  /**
   * Called under the mutex. Example: with clientid at 100000 and id 100 held, it steps to 100001,
   * wraps to 100, finds 100 taken and returns 101.
   */
  int nextClientID() {
    clientid++;
    if (clientid > 100000) clientid = 100;

    while (clients.containsKey(String.valueOf(clientid))) {
      clientid++;
      if (clientid > 100000) clientid = 100;
    }

    return clientid;
  }

  /**
   * Entry point for all threads of this server.  Depending on the current
   * state it either starts the floating server, runs the client check loop,
   * or handles a single incoming connection.
   */

  public void run()
   {
    // stock is -1 only until start_floating_server sets it, so the first thread after construction
    // or a restart becomes the accept loop; the check thread starts after stock is set and before
    // the first accept, while incomingSocket is still null.
    if (stock == -1 && incomingSocket == null) {
      start_floating_server(license);
    } else {
      if (incomingSocket == null) {
        plm_check_clients_loop();
      } else {
        do_chld(incomingSocket);
      }
    }

  }

  /**
   * Guards stock, clients and the table model; every call must be paired with unlockMutex or later
   * callers spin forever.
   */
  void lockMutex() {
    while (mutex);
    mutex = true;
  }

  void unlockMutex() {
    mutex = false;
  }


  /**
   * do_chld takes care of communicating with the client.   That is, it
   * reads a command from the client and grants or takes back a license.
   *
   */

  void do_chld(Socket sock)  {

    try {
      InputStream in = sock.getInputStream();
      OutputStream out = sock.getOutputStream();

      int cmd = in.read();
      int newport;
      byte buf[] = new byte[4];
      int cksumfromclient;

      switch (cmd) {
        case 22: // license request
          output.append("License request from " + sock.getInetAddress().getHostName() +".\n");
          // A license request carries two 4-byte ASCII fields after the command byte, the client's
          // alive port and a checksum of the product name, each trimmed before parsing.
          in.read(buf);
          newport = Integer.parseInt(new String(buf).trim());
          // A fresh buffer keeps bytes of the port field from mixing into the checksum if the
          // second read fills fewer than 4 bytes.
          buf = new byte[4];
          in.read(buf);
          cksumfromclient = Integer.parseInt(new String(buf).trim());

          // The checksum must equal LicenseUtilities.strtotal of this license's product name, so a
          // client for another product is refused with byte 18.
          if (LicenseUtilities.strtotal(license.product.trim()) == cksumfromclient)
          {
            // With no seats left the reply is byte 15; otherwise a seat is taken, and the client
            // gets byte 10 followed by its new id as decimal text.
            if (stock > 0) {
              lockMutex();
              stock--;
              available.setText(String.valueOf(stock));
              unlockMutex();
              observable.setChanged();
              observable.notifyObservers();
              observable.clearChanged();

              plm_client client = new plm_client();
              client.hostname = sock.getInetAddress().getHostName();
              client.listen_port = newport;
              lockMutex();
              client.id = nextClientID();
              unlockMutex();

              out.write(10);
              out.write(String.valueOf(client.id).getBytes());

              output.append("Granted license to new client " + client.id +
                " on " + client.hostname + " (" + stock + " licenses remaining)\n");

              // The table is cleared and refilled from the map so it shows the new client along
              // with all existing ones.
              lockMutex();
              clientsModel.clear();
              clients.put(String.valueOf(client.id), client);
              Enumeration en  = clients.elements();
              while (en.hasMoreElements()) clientsModel.addClient((plm_client)en.nextElement());
              clientsModel.fireTableDataChanged();
              unlockMutex();
            } else {
              out.write(15);
              output.append("Refused license to client on "+sock.getInetAddress().getHostName() +
                                " (too many users)\n");
            }
          } else {
              out.write(18);
              output.append("Refused license to client on "+sock.getInetAddress().getHostName() +
                                " (invalid product)\n");
          }
          break;
        case 23: // license returned by client
          // The returned id arrives as a 4-byte ASCII field; an id not in the map changes nothing
          // in revokeClientLicense.
          in.read(buf);
          revokeClientLicense(Integer.parseInt(new String(buf).trim()), 0);
          break;
        case 25: // shut down the server process
          System.exit(0);
          break;
        default:

          output.append("invalid request: " + cmd + ".\n");
          break;
      }
      in.close();
      out.close();
    } catch (IOException ioe) {
      output.append("License Request from "+ sock.getInetAddress().getHostName() + " failed due to network problems.\n");
    }

    // The socket is closed after both a handled command and an I/O failure.
    try {
      sock.close();
    } catch (IOException ioe) {
    }
  }


  /**
   * Takes a license back from a client.
   * @param reason 0 if the client returned it, otherwise the client timed out
   */
  void revokeClientLicense(int id, int reason) {
    // A seat comes back only when the id was present, so a second return or timeout for the same
    // id leaves stock unchanged.
    lockMutex();
    if (clients.remove(String.valueOf(id)) != null) {
      stock++;
      available.setText(String.valueOf(stock));
      clientsModel.clear();
      Enumeration en  = clients.elements();
      while (en.hasMoreElements()) clientsModel.addClient((plm_client)en.nextElement());
      clientsModel.fireTableDataChanged();

      if (reason == 0)
        output.append("Client "+id+" has returned a license. (" + stock + " licenses now remain).\n");
      else
        output.append("Client "+id+" has timed out. (" + stock + " licenses now remain).\n");
    }
    unlockMutex();
    // Observers are notified even when the id was unknown and nothing changed.
    observable.setChanged();
    observable.notifyObservers();
    observable.clearChanged();
  }

  /**
   * Every 3 seconds connects to each client's alive port and reads one byte; a failed connection,
   * any exception or a wrong reply revokes that seat with reason 1. Runs until shutDown clears
   * checkClientThread.
   */
  void plm_check_clients_loop() {
    Thread myThread = Thread.currentThread();

    while (myThread == checkClientThread) {
      try {
        Thread.sleep(3000);
      } catch (java.lang.InterruptedException ie) {}
      Enumeration en  = clients.elements();
      plm_client client;
      while (en.hasMoreElements()) {
        client = (plm_client)en.nextElement();
        try {
          Socket sock = new Socket(client.hostname, client.listen_port);
          InputStream in = sock.getInputStream();
          // a live client answers with 1
          if (in.read() != 1)
            revokeClientLicense(client.id, 1);
          in.close();
          sock.close();
        } catch (Exception ioe) {
          revokeClientLicense(client.id, 1);
        }
      }
    }
  }

  /**
   * start_floating_server starts the floating license server.
   * It listens for license requests from clients on the license port.
   * Each time a connection comes in, the code creates a new thread
   * to handle the request.  A separate "client check" thread periodically
   * connects to every client holding a license; clients that cannot be
   * reached or do not answer correctly have their license returned to
   * the pool.
   *
   */

  void start_floating_server(plm_license licence) {
    String host;
    license = licence;

    if (license.license_type == 1) {
      output.append("Starting host-locked server for "  + license.product + ".\n");
    } else {
      output.append("Starting floating server for "  + license.product + ".\n");
    }

    output.append("This license file permits "  + license.limit + " concurrent users.\n");

    // Setting stock here marks the server as running, so threads started after this point take the
    // other branches of run().
    stock = license.limit;

    try {
      host = InetAddress.getLocalHost().getHostName();
      // A host mismatch is only logged; the server goes on to open its port anyway.
      if (host.trim().compareTo(license.hostname.trim()) != 0) {
        output.append(
          "License file is for a different host (this hostid="+ host +
                         ", license hostid=" + license.hostname + ")\n");
      }
    } catch (UnknownHostException uhe) {
      output.append("Unable to determine hostname for this computer\n");
    }

    try {

      // Allows a backlog of 50 pending connections on the license port.
      serverSocket = new ServerSocket (license.port,50);
      checkClientThread = new Thread (this);
      checkClientThread.start();
      Thread myThread = Thread.currentThread();

      // Loops until shutDown nulls serverThread; shutDown also closes serverSocket, so accept
      // throws, and with checkClientThread already null the catch logs "Server Stopped" before the
      // loop ends.
      while (myThread == serverThread) {
        try {
          incomingSocket = serverSocket.accept();
          Thread t = new Thread(this);
          t.start();
        } catch (IOException expected) {
          if (checkClientThread != null)
            output.append("ERROR accepting incoming connection.\n");
          else
            output.append("Server Stopped\n");
        }
      }

    } catch (IOException ioe) {
      // Reached when the port cannot be bound, for example when another server already listens on
      // it.
      ioe.printStackTrace();
      output.append("Server connection lost. Server will revoke license.\n");
    }
  }

  /**
   * Removes this server's entry from the menu given to setMenu; does nothing if no menu was set.
   */
  void close() {
    if (windows != null)
      windows.remove(menuitem);
  }

  /**
   * Stops both loops by clearing the thread fields and closing the listening socket; resetting
   * stock to -1 lets the next started thread run start_floating_server, while clients already in
   * the map stay listed.
   */
  void shutDown() {
    checkClientThread = null;
    serverThread = null;
    incomingSocket = null;
    stock = -1;
    if (serverSocket != null) {
      try {
        serverSocket.close();
      } catch (IOException ioe) {
      }
    }
    // do not cleanup menu
  }

  /**
   * Shows the console for the license file named by the first argument.
   */
  public static void main(String[] args) {
    // args[0] is the license file path; the status message goes into the log before the window is
    // shown.
    LicenseServer server = new LicenseServer(args[0]);
    server.output.append(server.getMessage());
    JDesktopPane desktop = new JDesktopPane();
    desktop.setPreferredSize(server.getSize());
    desktop.add(server);
    server.setVisible(true);
    JFrame frame = new JFrame("License Server");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(desktop);
    frame.pack();
    frame.setVisible(true);
  }
}
