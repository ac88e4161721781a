package com.cymeren.framework.licensing;

import static com.cymeren.framework.licensing.LicenseConstants.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JOptionPane;

/**
  * LicenseManager
  * <br>Checks licenses and uses a thread to answer the floating license server.
  */
public class LicenseManager implements Runnable
{

    static plm_license static_license = null;
    ServerSocket serverSocket;

    /** Thread method for notification from the floating license server */
    public void run()
    {
	while(true)
	{
	    try {
		Socket incomingSocket = serverSocket.accept();
		// return the "return message received" message
		incomingSocket.getOutputStream().write(1);
		incomingSocket.close();
	    } catch (java.io.IOException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
      * Starts a thread that answers the license server on the given socket.
      *
      * @param[in] newServerSocket Server port assigned to the connection
      */
    void plm_listen(ServerSocket newServerSocket)
    {
	serverSocket = newServerSocket;
	new Thread(this).start();
    }

    /** the $NUMBER check version,
      * returns 0 for success, 1 for failure */

    int plm_check_secret_number(plm_license theLicense, long number)
    {
	String theCodeCrypt = theLicense.code_txt.substring(9,16);
	if (Long.parseLong(theCodeCrypt, 16) / 123L != number)
	    return 1;
	else
	    return 0;
    }

    /** Return a floating license */
    protected void lm_return_license()
    {
	if ((static_license != null) && (static_license.license_type != PLM_TIMED))
	{
	    try {
		Socket theSocket = new Socket(static_license.hostname, static_license.port);
		OutputStream theOutputStream = theSocket.getOutputStream();
		theOutputStream.write(PLM_RETURN_LICENSE);
		theOutputStream.write(String.valueOf(static_license.client_id).getBytes());
		theSocket.close();
	    }
	    catch (Exception e){
                // silently ignore
	    }
	}
    }

    /**
      * Examine the error code and return a suitable human readable string
      * describing the error.
      *
      * @param[in] option The error code returned by e.g. plm_get_license()
      */
    protected String lm_error_text(int option)
    {
	switch(option)
	{
	case PLM_INVALID_CODE_FLOATING: return "Invalid license code for floating license.";
	case PLM_INVALID_CODE_HOST: return "Invalid license code for host license.";
	case PLM_DIFFERENT_HOST: return "License file is for a different host.";
	case PLM_FILE_NOT_FOUND: return "Cannot open file.";
	case PLM_NOT_SERVED: return "Cannot start server for timed evaluation licenses.";
	case PLM_UNKNOWN: return "Exceptional error.";
	case PLM_OK: return "OK";
	case PLM_INVALID_CODE_TIMED: return "Invalid license code for timed license.";
	case PLM_HOST_LOOKUP_ERROR: return "Cannot contact license server specified in license file.";
	case PLM_CANT_GET_SOCKET: return "Could not allocate a socket.";
	case PLM_CANT_CONNECT_SOCKET: return "Cannot connect to license server.";
	case PLM_CANT_GET_LICENSE: return "Cannot get a license from license server.";
	case PLM_LICENSE_FORMAT_ERROR: return "License file format error.";
	case PLM_EXPIRED: return "Evaluation license has expired.";
	case PLM_PRODUCT_NOT_SERVED: return "License server does not serve this product.";
	case PLM_TIMED_OUT: return "License timed out.";
	case PLM_NOT_LICENSED: return "Cannot confirm license from server.";
	case PLM_NETWORK_PROBLEM: return "Network I/O Error.";
	default: return "Unknown license error.  Please contact vendor.";
	}
    }


    /**
      * Main function to get a license for a specified product, known
      * product code (for floating licenses), and a known $NUMBER constant.
      *
      * @param[in] product The product name to request from the LicenseManager.
      * @param[in] licensefile A String containing the location of the licensefile.
      * @param[in] secret_number The secret $NUMBER.
      * @return License Object containing the status code indicating success or failure.
      */
    private plm_license plm_get_license(String product, String licensefile, int secret_number)
    {

	plm_license theLicense = null;
	Socket theSocket = null;
	
	// Step 2 -- find out if anything is there, and if it is valid

	System.err.println("Examining...");
	theLicense = com.cymeren.framework.licensing.LicenseUtilities.plm_examine_license_file(licensefile);
	System.err.println("...done.");

	// Step 2.1 -- be sure the license is good

	if(theLicense.status != PLM_OK)
	{
	    theLicense.status = theLicense.status; // maintain same status
	    return theLicense;
	}

	// check that this is the right product for which to get a license

	if (product.trim().compareTo(theLicense.product.trim()) != 0)
	{
	    theLicense.status = PLM_PRODUCT_NOT_SERVED;
	    return theLicense;
	}

	// check the secret_number

	if (plm_check_secret_number(theLicense, (long) secret_number) != 0)
	{
	    switch(theLicense.license_type)
	    {
	    case PLM_HOST:
		theLicense.status = PLM_INVALID_CODE_HOST;
		break;
	    case PLM_FLOAT:
		theLicense.status = PLM_INVALID_CODE_FLOATING;
		break;
	    case PLM_TIMED:
		theLicense.status = PLM_INVALID_CODE_TIMED;
		break;
	    default:
		theLicense.status = PLM_LICENSE_FORMAT_ERROR;
	    break;
	    }
	    return theLicense;
	}
	
	switch(theLicense.license_type)
	{
	case PLM_TIMED:
	  {

	    // check the expiry date

	    StringTokenizer dateTokenizer = new StringTokenizer(theLicense.expiry_txt, "/");

	    if (dateTokenizer.countTokens() != 3) // error in the licence file, day/month/year expected
	    {
		theLicense.status = PLM_LICENSE_FORMAT_ERROR;
		return theLicense;
	    }

	    int year;
	    int month;
	    int day;

	    try {
		day = Integer.parseInt(dateTokenizer.nextToken());
		month = Integer.parseInt(dateTokenizer.nextToken());
		year = Integer.parseInt(dateTokenizer.nextToken());
	    } catch (Exception e) {
		theLicense.status = PLM_LICENSE_FORMAT_ERROR;
		return theLicense;
	    }

	    Calendar theCalendar = Calendar.getInstance();
	    theCalendar.clear();
	    theCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
	    theCalendar.set(year,month-1,day,23,59,59);

	    if (theCalendar.getTime().getTime() < System.currentTimeMillis())
	    {
		theLicense.status = PLM_EXPIRED;
		return theLicense;
	    }

	    // a timed license is not tied to a host

	    theLicense.client_id = 1000;
	    break;
	}

	case PLM_HOST:

	    // check the name of the host

	    try {
		System.err.println("Getting host info...");
		String theHost = InetAddress.getLocalHost().getHostName();
		System.err.println("...host is '" + theHost + "'");
		if (theHost.trim().compareTo(theLicense.hostname.trim()) != 0)
		{
		    theLicense.status = PLM_DIFFERENT_HOST;
		    return theLicense;
		}
	    }
	    catch(Exception e)
	    {
		theLicense.status = PLM_HOST_LOOKUP_ERROR;
		return theLicense;
	    }
	    theLicense.client_id = 1000;
	    break;

	case PLM_FLOAT:

	    try {
		theSocket = new Socket(theLicense.hostname,theLicense.port);

		// fire up a listener.  If the port is taken, just choose
		// another one at random until we find one that works.
		// Use a range of 1000 -> 9999

		int choiceInt = 5556;
		boolean ok = false;
		ServerSocket theServer = null;
		while(theServer == null)
		{
		    try {
			theServer = new ServerSocket(choiceInt,50);
		    } catch (IOException e) {
			choiceInt = 0;
			while((choiceInt < 1000) || (choiceInt > 9999))
			    choiceInt = (new Random(System.currentTimeMillis())).nextInt();
		    }
		}

		// start listening
		plm_listen(theServer);

		// write the request to the server

		OutputStream theOutputStream = theSocket.getOutputStream();
		theOutputStream.write(com.cymeren.framework.licensing.LicenseConstants.PLM_REQUEST_LICENSE);
		theOutputStream.write(String.valueOf(choiceInt).getBytes());
		theOutputStream.write(String.valueOf(com.cymeren.framework.licensing.LicenseUtilities.strtotal(theLicense.product.trim())).getBytes());
	    }
	    catch(UnknownHostException e)
	    {
		theLicense.status = PLM_CANT_CONNECT_SOCKET;
		return theLicense;
	    }
	    catch(IOException e)
	    {
		theLicense.status = PLM_NETWORK_PROBLEM;
		return theLicense;
	    }
	    catch(SecurityException e)
	    {
		theLicense.status = PLM_UNKNOWN;
		return theLicense;
	    }
	    try {
		InputStream theInput = theSocket.getInputStream();
		int tmp = theInput.read();
		theLicense.status = tmp;
		if(theLicense.status == PLM_OK)
		{
		    // read the client id assigned by the server, and continue
		    byte[] portStuff = new byte[4];
		    theInput.read(portStuff);
		    theLicense.client_id = Integer.parseInt(new String(portStuff).trim());
		}
		else
		    return theLicense;
	    }
	    catch(IOException e)
	    {
		theLicense.status = PLM_TIMED_OUT;
		return theLicense;
	    }
	    break;
	default:
	    theLicense.status = PLM_LICENSE_FORMAT_ERROR;
	    theLicense.client_id = 0;
	    return theLicense;
	}
	theLicense.status = PLM_OK;
	return theLicense;
    }

    /* kill a floating server */

    /**
      * function to kill a floating license server.  You can only do this with
      * a license file that specifies the server to be killed.
      *
      * @param[in] licensefile A String containing the location of the licensefile.
      */
    protected int plm_kill_server(String licensefile)
    {
	plm_license theLicense = null;
	Socket theSocket = null;

	// Step 1 -- parse the input file.

	theLicense = com.cymeren.framework.licensing.LicenseUtilities.plm_examine_license_file(licensefile);

	if(theLicense.license_type != PLM_FLOAT)
	    return PLM_OK;


	try {
	    theSocket = new Socket(theLicense.hostname,theLicense.port);

	    // fire up a listener.  If the port is taken, just choose
	    // another one at random until we find one that works.
	    // Use a range of 1000 -> 9999

	    int choiceInt = 5556;
	    boolean ok = false;
	    ServerSocket theServer = null;
	    while(theServer == null)
	    {
		try {
		    theServer = new ServerSocket(choiceInt,50);
		} catch (IOException e) {
		    choiceInt = 0;
		    while((choiceInt < 1000) || (choiceInt > 9999))
			choiceInt = (new Random(System.currentTimeMillis())).nextInt();
		}
	    }

	    // start listening
	    plm_listen(theServer);

	    // write the request to the server

	    OutputStream theOutputStream = theSocket.getOutputStream();
	    theOutputStream.write(PLM_KILL_SERVER);
	}
	catch(UnknownHostException e){
	    return PLM_CANT_CONNECT_SOCKET;}
	catch(IOException e){
	    return PLM_NETWORK_PROBLEM;}
	catch(SecurityException e){
	    return PLM_UNKNOWN;}
	return PLM_OK;
    }

    /* lm_start */

     /** This function starts a particular product, exiting if the license is invalid.  Also checks
      * to make sure the secret_number given and the secret_number in the licensefile are the same.
      * @param[in] product The product name to request from the LicenseManager.
      * @param[in] licensefile A String containing the location of the licensefile.
      * @param[in] secret_number The secret $NUMBER value.
      * @param[in] reason A String appended to the error message.
      * @return Always true; the process exits if no license is granted.
     */

    public boolean startProduct(String product, String licensefile, int secret_number, String reason)
    {
	plm_license theLicense;
	theLicense = plm_get_license(product, licensefile, secret_number);
        static_license = theLicense;
	if(theLicense.status != PLM_OK)
	{
	    String error = lm_error_text(theLicense.status);
	    JOptionPane.showMessageDialog(null, error + reason, "Error", JOptionPane.ERROR_MESSAGE);
	    System.exit(2);
	}
        return true;
    }

     /** This function checks to see if a license is valid.  Also checks to make sure the secret_number
      * given and the secret_number in the licensefile are the same.
      * @param[in] product The product name to request from the LicenseManager.
      * @param[in] licensefile A String containing the location of the licensefile.
      * @param[in] secret_number The secret $NUMBER value.
      * @return Boolean True or false if a license is valid.
     */

    public boolean isValidLicense(String product, String licensefile, int secret_number)
    {
	plm_license theLicense;
	theLicense = plm_get_license(product, licensefile, secret_number);
        static_license = theLicense;
        return (theLicense.status == PLM_OK);
    }

    /** This function returns the license and should be used in the method which is executed on exit.*/

    protected void stopProduct() {
        lm_return_license();
    }

    /**
     * Routine to decrypt .cry files by XORing each byte with a repeating
     * five-byte key.
     *
     * @param[in] origfile A String containing the name of the file to read
     * @param[in] destfile A String containing the name of the file to write
     */

    protected void gcrypt(String origfile, String destfile)
    {
                final int key[] = {0, 0, 0, 0, 0};
                int keysize = 5;
                RandomAccessFile in = null;
                RandomAccessFile out = null;
                int carry = 0;
                int counter = 0;

                try {
                    in = new RandomAccessFile(origfile, "r");
                } catch (Exception e) { e.printStackTrace(); }

                File f = new File(destfile);
                if (!f.exists()) {
                    try {
                        new FileOutputStream(f).close();
                    } catch (Exception e) { e.printStackTrace(); }
                }
                try {
                    out = new RandomAccessFile(destfile, "rw");
                    out.setLength(0);
                } catch (Exception e) { e.printStackTrace(); }

                try {
                    int next;
                    while ((next = in.read()) != -1)
                    {
                        int i = (next^ (0xFF & key[counter++]));
                        if (counter == keysize) counter = 0;
                        out.write(i);
                    }
                } catch (Exception e) { e.printStackTrace(); }

                try {
                    in.close();
                    out.close();
                } catch (Exception e) { e.printStackTrace(); }
    }

    /** This method does the decrypting by a call to <code>gcrypt</code>. */
    protected void decrypt_files() {
        String origfile = "";
        String dir = "";
        try {
            dir = File.createTempFile("tmp", null).getParent();
        } catch (Exception e) {
            dir = "c:\\Temp";
        }
        System.err.println("Dir: " + dir);
        origfile = new String("k.tcl.cry");
        gcrypt(origfile, new String(dir + "/af10634c"));
        origfile = new String("manager.tcl.cry");
        gcrypt(origfile, new String(dir + "/be21782c"));
        origfile = new String("images.tcl.cry");
        gcrypt(origfile, new String(dir + "/cf23622c"));
        origfile = new String("metnames.tcl.cry");
        gcrypt(origfile, new String(dir + "/de12696c"));
        origfile = new String("output.tcl.cry");
        gcrypt(origfile, new String(dir + "/ac19324c"));
        origfile = new String("prefs.tcl.cry");
        gcrypt(origfile, new String(dir + "/aa62783c"));
        origfile = new String("proj.tcl.cry");
        gcrypt(origfile, new String(dir + "/bd12646c"));
        origfile = new String("hist.tcl.cry");
        gcrypt(origfile, new String(dir + "/df31245c"));
        origfile = new String("bounder.tcl.cry");
        gcrypt(origfile, new String(dir + "/cb16576c"));
        origfile = new String("CDF.tcl.cry");
        gcrypt(origfile, new String(dir + "/ba84771c"));
    }

    /**
     * Decrypts the Tcl scripts, runs them with wish and returns the license
     * when they finish.
     *
     * @param args unused
     */

    public static void main(String[] args) {
        System.err.println("Starting...");
        LicenseManager lm = new LicenseManager();
        System.err.println("About to start krakatau...");
        String theCommand[] = new String[2]; 
        theCommand[0] = "wish80.exe";
        theCommand[1] = "start_win_c.tcl";
        Process theProcess = null;
        try {
            lm.decrypt_files();
            theProcess = Runtime.getRuntime().exec(theCommand);
            theProcess.waitFor();
        } catch (java.io.IOException e) {
        } catch (java.lang.InterruptedException e) {
        }
        lm.stopProduct();
        System.exit(0);
    }

}
