/*
 * Builds a standalone help window. The constructor titles it after the application name, attaches
 * the framework's default menu bar, places a JHelp viewer for the given HelpSet in the content
 * pane and sizes it to 600 by 400. As an ApplicationHandler, closing or exiting only disposes this
 * window, and the start, help and about hooks do nothing.
 */
package com.cymeren.framework.application.help;

import com.cymeren.framework.application.ApplicationHandler;
import com.cymeren.framework.application.ApplicationMenuBar;
import com.cymeren.framework.application.ApplicationWindow;
import com.cymeren.framework.information.ApplicationInformation;

import java.awt.Dimension;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JFrame;

///////////////////////////////////////////////////////////////////
// Class:				Help
//  
// Extends:				ApplicationWindow<br>
// Implements:			ApplicationHandler<br>
//    
// Description:			This implementation of the Help function is 
//  					based on the JHELP component.<br>
//    
// Location:			application.help
//    
// Components:			JMenuBar<br>
//						JHELP<br>
//						JFrame<br>
//    
// Objects Required:	HelpSet<br>
// 						ApplicationInformation<br>
//    
///////////////////////////////////////////////////////////////////
public class Help extends ApplicationWindow implements ApplicationHandler
{

	public Help(HelpSet hs)
	{

		setTitle(ApplicationInformation.getApplicationName() + " - Help");
		ApplicationMenuBar menuBar = new ApplicationMenuBar(new JFrame());
		menuBar.createDefaultMenus(this);
		setJMenuBar(menuBar);
		hs.createHelpBroker();
		JHelp jh = new JHelp(hs);
		setIconImage(ApplicationInformation.getIconImage());
		getContentPane().add(jh);
		this.setSize(new Dimension(600, 400));
	}
	
	public void startApplication()
	{
	}
	
	public void closeApplication()
	{
		// Disposing rather than ending the JVM frees only this window, so the rest of the
		// application keeps running when help is closed.
		this.dispose();
	}
	
	public void exitApplication()
	{
		this.dispose();
	}
	
	public void showHelp()
	{
	}
	
	public void showAbout()
	{
	}
	
}
