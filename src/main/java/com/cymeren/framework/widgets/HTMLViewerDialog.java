/*
 * Shows HTML pages read-only in a scrolling pane, with a Cancel button below that hides the
 * dialog. Callers load a page with loadHTMLPage and then call showDialog. Clicked links open in
 * the same pane. Links aimed at a frame are passed to the HTML document. Load failures are
 * reported in an error box.
 */
package com.cymeren.framework.widgets;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HTMLViewerDialog extends JDialog 
{
	JTextPane viewerPane;
	HTMLEditorKit editorKit;
	
	public HTMLViewerDialog(JFrame parent, String documentTitle)
	{
		super(parent, documentTitle);
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		
        viewerPane = new JTextPane();
        JScrollPane scrollPane = new JScrollPane(viewerPane);
        
        editorKit = new HTMLEditorKit();
        // Registering the HTML kit for text/plain as well means plain-text pages reached through
        // setPage are also rendered by the HTML kit.
        viewerPane.setEditorKitForContentType("text/html", editorKit);
        viewerPane.setEditorKitForContentType("text/plain", editorKit);
        viewerPane.setContentType("text/html");
        viewerPane.setEditorKit(editorKit);

        viewerPane.addHyperlinkListener(new HyperlinkListener()
        {
      
            public void hyperlinkUpdate(HyperlinkEvent e) 
            {
            	// Only clicks are acted on; the ENTERED and EXITED hover events are ignored.
            	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
            	{
            		JEditorPane pane = (JEditorPane) e.getSource();
            		
            		// A link targeting a frame inside a frameset is resolved by the document, so
            		// only that frame is replaced rather than the whole page.
            		if (e instanceof HTMLFrameHyperlinkEvent) 
            		{
            			HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
            			HTMLDocument doc = (HTMLDocument)pane.getDocument();
            			doc.processHTMLFrameHyperlinkEvent(evt);
            		} 
            		else 
            		{
            			try 
            			{
                    		pane.setPage(e.getURL());
            			} 
            			catch (Throwable t) 
            			{
            				JOptionPane.showMessageDialog(HTMLViewerDialog.this, "Requested file not found.", "Error", JOptionPane.ERROR_MESSAGE);
            			}
            		}
            	}
            }
        });
        
        // The pane fires hyperlink events on click only while it is not editable, so the listener
        // above depends on this.
        viewerPane.setEditable(false);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
		
		JButton btnHelpCancel = new JButton("Cancel");
		btnHelpCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				// Hiding rather than disposing keeps the dialog and its current page for a later
				// showDialog call.
				HTMLViewerDialog.this.setVisible(false);
			}
		});
		buttons.add(btnHelpCancel);
		
		contentPanel.add(scrollPane);
		contentPanel.add(buttons);
		
		setContentPane(contentPanel);
		
		pack();
		// Setting the size after pack replaces the packed preferred size with a fixed 600 by 700.
		setSize(new Dimension(600, 700));
	}
	
	public void showDialog()
	{
		this.setVisible(true);
	}
	public void loadHTMLPage(URL url)
	{
        try 
        {
			viewerPane.setPage(url);
		} 
        catch (Exception e) 
        {
			// A page that cannot be read ends here, printed to the error stream and shown with the
			// same message box the link handler uses.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Requested file not found.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
