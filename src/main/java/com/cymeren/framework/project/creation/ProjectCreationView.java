package com.cymeren.framework.project.creation;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class ProjectCreationView 
{
    /** An information panel to describe this view. */
    private JPanel informationPanel;	

    /** An option panel to describe this view, has an internal JComponent
        for adding components. */
    private JPanel optionPanel;	

    /**
     * Create a project creation view with an information panel showing
     * the given text and an optionPanel that holds a JComponent.
     */
    public ProjectCreationView(String text, JComponent component)
    {
        // create the editor pane and don't let us edit it
        JTextComponent textPane = new JEditorPane("text/html", text);
        textPane.setEditable(false);

        informationPanel = new JPanel(new BorderLayout());
        optionPanel = new JPanel(new BorderLayout());

        informationPanel.add(textPane);		
        optionPanel.add(component);
    }

    /**
     * Create a project creation view with an information panel holding
     * the given panel and an optionPanel that holds a JComponent.
     */
    public ProjectCreationView(JPanel infoPanel, JComponent component)
    {
        informationPanel = new JPanel(new BorderLayout());
        optionPanel = new JPanel(new BorderLayout());

        informationPanel.add(infoPanel);		
        optionPanel.add(component);
    }	

    /**
     * Create a project creation view with only an optionPanel that holds a
     * JComponent.
     */
    public ProjectCreationView(JComponent component)
    {
        informationPanel = null;
        optionPanel = new JPanel(new BorderLayout());		
        optionPanel.add(component);      
    }

    /**
     * Returns the information panel.
     */
    public JPanel getInformationPanel()
    {
        return this.informationPanel;
    }

    /**
     * Sets the information panel.
     */
    public void setInformationPanel(JPanel panel)
    {
        this.informationPanel = panel;		
    }

    /**
     * Returns the option panel.
     */
    public JPanel getOptionPanel()
    {
        return this.optionPanel;
    }


    /**
     * Sets the option panel.
     */
    public void setOptionPanel(JPanel panel)
    {
        this.optionPanel = panel;
    }	
}
