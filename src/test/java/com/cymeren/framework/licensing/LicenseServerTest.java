/*
 * Tests the license server console end to end: before each test it writes a floating license for a
 * free port, starts the server through main, finds the visible "License Server" frame and the
 * server inside it, then sends raw requests over a socket. After each test the server is shut down
 * and the frame disposed.
 */
package com.cymeren.framework.licensing;

import static com.cymeren.framework.licensing.LicenseConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseServerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private JFrame frame;
  private LicenseServer server;
  private int port;

  /** Starts the console for a made-up floating license of "Krakatau" for no users. */
  @Before public void start() throws Exception {
    // Port 0 lets the system choose a free port, released at once so the server started below can
    // bind that number.
    ServerSocket free = new ServerSocket(0);
    port = free.getLocalPort();
    free.close();
    File f = tmp.newFile("license.dat");
    FileWriter w = new FileWriter(f);
    w.write("Krakatau 2 " + port + " localhost 0123456789abcdef 0\n");
    w.close();
    LicenseServer.main(new String[] { f.getPath() });
    for (Frame each : Frame.getFrames())
      if (each.isVisible() && "License Server".equals(each.getTitle()))
        frame = (JFrame) each;
    // Expects a desktop pane as the frame's first content component, holding the server as its
    // first internal frame; any other layout makes a cast fail.
    server = (LicenseServer) ((JDesktopPane) frame.getContentPane().getComponent(0)).getAllFrames()[0];
  }

  @After public void stop() {
    server.shutDown();
    frame.dispose();
  }

  /** Asks for a license of the product as LicenseManager does; returns the answer. */
  private int request(String product) throws Exception {
    Socket s = null;
    // The server may still be starting, so connecting is retried every 100 ms; the 51st refusal
    // rethrows the ConnectException.
    for (int i = 0; s == null; i++) {
      try {
        s = new Socket("localhost", port);
      } catch (ConnectException e) {
        if (i == 50) throw e;
        Thread.sleep(100);
      }
    }
    OutputStream out = s.getOutputStream();
    // The request is the command byte, the text "5556" and the strtotal value of the product as
    // decimal text, with no separators; the answer is the one byte read back.
    out.write(PLM_REQUEST_LICENSE);
    out.write("5556".getBytes());
    out.write(String.valueOf(LicenseUtilities.strtotal(product)).getBytes());
    int answer = s.getInputStream().read();
    s.close();
    return answer;
  }

  @Test public void showsStatusAndRefusesWhenNoLicenseIsLeft() throws Exception {
    assertEquals(PLM_CANT_GET_LICENSE, request("Krakatau"));
    assertTrue(server.output.getText().contains("Invalid license code for floating license."));
  }

  @Test public void refusesAnotherProduct() throws Exception {
    assertEquals(PLM_PRODUCT_NOT_SERVED, request("Other"));
  }
}
