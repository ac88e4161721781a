package com.cymeren.framework.widgets;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A window that has no border but instead contains
 * a Splash component that displays an Image loaded from the
 * constructor's parameter. Any calls made to its
 * setVisible() member set its bounds so that it is
 * centered on the screen.
 *  
 */
public class SplashWindow extends JWindow {
    private JLabel theIconLabel;
    private BufferedImage theBuffer;
    private Image theSplashScreen;
    private MediaTracker mt;

	 Splash		splash;

	/**
	 * Primary constructor. Takes a string parameter naming an image
	 * resource that is loaded via the Class Loader.
	 */
	public SplashWindow( String imagePath )
	{
        splash = new Splash(imagePath);
        getContentPane().add(
                    splash);
        pack();
	}
    
	public void setMessage(String theText){
		splash.setMessage(theText);
	}    

    public void setMessageAt(Dimension value){
    	splash.setMessageAt(value);
    }
    
    public Dimension getMessageAt(){
    	return splash.getMessageAt();
    }    
    
    public void setVisible(boolean set) {
        if (set) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlgSize = getSize();
            setBounds(((screenSize.width / 2) - (dlgSize.width / 2)),
                    ((screenSize.height / 2) - (dlgSize.height / 2)),
                    dlgSize.width, dlgSize.height);
        }
        super.setVisible(set);
    }
}
