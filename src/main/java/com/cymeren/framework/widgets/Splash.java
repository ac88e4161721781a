package com.cymeren.framework.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JComponent;

/**
 * A component that displays an image and an optional message
 * drawn on top of it.
 * 
 */
class Splash extends JComponent  {

    /**
     * Tracks the loading and construction of the image for this
     * component.
     */
    private MediaTracker mt;
    
    /**
     * The image that is stands as the Splash screen.
     * 
     */
    private Image theSplash;    
    
    private Dimension theSize;
    
    private boolean theHasMessage = false;
    private String theMessage = "";
    
    private Dimension theMessageAt =  new Dimension(0, 0);
    
    /**
     * Constructs an instance, loading the image as a resource and
     * waiting until it has been fully loaded.
     * 
     * @param name The name of the image that will be used as the
     * loading screen.
     */
    public Splash(String name) {
        super();
        
        theSplash = Toolkit.getDefaultToolkit().getImage(
                Splash.class.getResource(name));
        mt = new MediaTracker(this);
        mt.addImage(theSplash, 0);
        try {
            mt.waitForAll();
            theSize = new Dimension(
                    theSplash.getWidth(this),
                    theSplash.getHeight(this) + 1);
        } catch (Exception e) {
            e.printStackTrace();
            theSize = new Dimension(0,0);
        }
    }

    public Dimension getMinimumSize() {
        return theSize;
    }

    public Dimension getPreferredSize() {
        return theSize;
    }
    
    public Dimension getMaximumSize() {
        return theSize;
    }
    
    public void setMessage(String value){
    	
    	theHasMessage = true;
    	theMessage = value;
    	
    	// Refresh this component in case the
    	// message should be initially written on this instance
    	this.repaint();
    	
    }
    
    public void setMessageAt(Dimension value){
    	theMessageAt = value;
    }
    
    public Dimension getMessageAt(){
    	return theMessageAt;
    }
    
    protected void paintComponent(Graphics aG) {
        super.paintComponent(aG);
        aG.drawImage(theSplash, 0, 0, this);
        if(theHasMessage){
        	aG.setColor(Color.white);
        	aG.drawString(theMessage, theMessageAt.height, theMessageAt.width);
        	
        }
    }
    
}
