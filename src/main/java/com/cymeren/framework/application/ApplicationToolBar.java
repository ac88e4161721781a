/*
 * Swing toolbar that lays out groups of buttons, adding each ToolBarItemGroup with a separator
 * before it and sizing itself from the number of items in its visible groups. Groups are kept in a
 * vector in the order they were added, and addProjectToolBarItems builds the standard project
 * group, so it must run before enableProjectToolBarItems. As an Observer, it re-adds or removes a
 * group's items when that group reports a visibility change. It keeps a count of visible groups
 * that drives both the choice of separator and the preferred size. Releasing the right mouse
 * button shows the popup given to setPopupMenu.
 */
package com.cymeren.framework.application;

import com.cymeren.framework.application.toolbar.GroupMenu;
import com.cymeren.framework.application.toolbar.ToolBarItemGroup;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.utilities.PUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class ApplicationToolBar extends JToolBar implements MouseListener, Observer
{
    private ToolBarItemGroup mainToolBarItemGroup;
    /**
     * Holds every group passed to addToolBarGroup, in the order added; getPreferredSize sums the
     * items of the visible ones, and getToolBarGroups hands out this same vector.
     */
    private Vector           toolBarItemGroups = new Vector();
    private ToolBarItemGroup projects;

    /**
     * Set by setPopupMenu; mouseReleased shows the popup only when this is true.
     */
    private boolean          popupMenuSet = false;
    private JPopupMenu       popup;

    private int              separatorSize = 0;
    /**
     * Count of groups currently shown: addToolBarGroup and a show in update increment it, and a
     * hide decrements it. A nonzero count makes update place the shared separator before a
     * re-shown group, and getPreferredSize charges one separator per counted group.
     */
    private int              no_of_visible_groups = 0;
    /**
     * Shared separator of SEP_SIZE pixels; update inserts it, and getPreferredSize reads its
     * laid-out width or height.
     */
    private ToolBarSeparator separator;
    private boolean          separatorAdded = false;
    private final static int SEP_SIZE = 15;

    /**
     * Invisible spacer with a fixed length along the toolbar's current orientation and zero
     * thickness across it. All three size getters return the same value, so layouts can neither
     * stretch nor shrink it. It reads the orientation at each call, so it follows the toolbar when
     * that is reoriented.
     */
    static class ToolBarSeparator extends JComponent implements Cloneable
    {
        private int                 size = 0;
        private final ApplicationToolBar toolBar;

        public ToolBarSeparator(ApplicationToolBar toolBar, int size)
        {
            this.toolBar = toolBar;
            this.size = size;
        }

        public Dimension getPreferredSize()
        {
            if (toolBar.getOrientation() == SwingConstants.HORIZONTAL)
                return new Dimension(size, 0);
            else
                return new Dimension(0, size);
        }

        public Dimension getMinimumSize()
        {
            if (toolBar.getOrientation() == SwingConstants.HORIZONTAL)
                return new Dimension(size, 0);
            else
                return new Dimension(0, size);
        }

        public Dimension getMaximumSize()
        {
            if (toolBar.getOrientation() == SwingConstants.HORIZONTAL)
                return new Dimension(size, 0);
            else
                return new Dimension(0, size);
        }
    }

    public ApplicationToolBar () {
        setMinimumSize  (new Dimension(30, 30));
		setPreferredSize(new Dimension(30, 30));
        addMouseListener(this);
        // The shared separator exists from construction, so update can use it even before any
        // group has been added.
        separator = new ToolBarSeparator(this, SEP_SIZE);
    }

    protected JButton createToolBarButton (String buttonName, String action, String toolTipText, ActionListener aListener){
        // PUtilities.findImage supplies the icon. ActionEvents from this button carry action as
        // their command, so one listener can serve several buttons.
        JButton b = new JButton(PUtilities.findImage(buttonName));
        b.setBorder(new EtchedBorder());
        b.addActionListener(aListener);
        b.setActionCommand(action);
        b.setToolTipText(toolTipText);
        return b;
    }

    /**
     * Same as the four-argument form, but also sets the icon shown while the button is disabled.
     */
    protected JButton createToolBarButton (String buttonName, String dbuttonName, String action, String toolTipText, ActionListener aListener){
        JButton b = new JButton(PUtilities.findImage(buttonName));
        b.setDisabledIcon(PUtilities.findImage(dbuttonName));
        b.setBorder(new EtchedBorder());
        b.addActionListener(aListener);
        b.setActionCommand(action);
        b.setToolTipText(toolTipText);
        return b;
    }

    /**
     * Registers tbig, adds its items to this toolbar with a separator in front, lists it in
     * GroupMenu and counts it as visible, whatever its own isVisible reports.
     */
    protected void addToolBarGroup (ToolBarItemGroup tbig) {
        toolBarItemGroups.add(tbig);
        if (separatorAdded) {
            tbig.addToToolbar(this, separator);
            separatorAdded = true;
        }
        else
            tbig.addToToolbar(this, new ToolBarSeparator(this, SEP_SIZE));
        GroupMenu.addGroup(tbig);
        no_of_visible_groups++;
    }

    //---------------------------------------------------------------------
    // Implementation of Observer interface

    public void update (Observable o, Object obj) {
        // Only ToolBarItemGroup notifications change the contents; any other Observable still
        // triggers the relayout below. A group that became visible is appended again, preceded by
        // the shared separator when another group is already showing. A hidden group has its items
        // removed, and separatorSize drops by what removeFromToolbar returns.
        if (o instanceof ToolBarItemGroup) {
            if (((ToolBarItemGroup)o).isVisible()) {
                separatorSize = separatorSize + 10;
                if (no_of_visible_groups > 0)
                    ((ToolBarItemGroup)o).addToToolbar(this, separator);
                else
                    ((ToolBarItemGroup)o).addToToolbar(this);
                no_of_visible_groups++;
            }
            else {
                no_of_visible_groups--;
                separatorSize = separatorSize - ((ToolBarItemGroup)o).removeFromToolbar(this);
            }
        }
        // Relayout and repaint so the added or removed buttons appear at once; getPreferredSize
        // has also changed with no_of_visible_groups.
        doLayout();
        repaint();
    }

    //---------------------------------------------------------------------
    // Overriding of JToolBar methods

    public Dimension getPreferredSize () {
        // Each item of a visible group counts as a 37-pixel cell, each visible group adds the
        // separator's current laid-out size (0 until it has been placed), and a fixed 50 is added
        // on top. For example, horizontal with visible groups of 4 and 3 items and a separator 15
        // wide gives 7*37 + 2*15 + 50 = 339, so the result is 339 x 37.
        int minSize = 0;
        for (int index=0; index < toolBarItemGroups.size(); index++) {
            if (((ToolBarItemGroup)toolBarItemGroups.elementAt(index)).isVisible())
                minSize += ((ToolBarItemGroup)toolBarItemGroups.elementAt(index)).size();
        }
        if (getOrientation() == SwingConstants.HORIZONTAL) {
            int length = minSize * 37 + no_of_visible_groups * separator.getWidth() + 50;
            return new Dimension(length, 37);
        }
        else {
            int length = minSize * 37 + no_of_visible_groups * separator.getHeight() + 50;
            return new Dimension(37, length);
        }
    }
    /**
     * Minimum and maximum equal the preferred size, so layouts that honour them keep the toolbar
     * at exactly that size.
     */
    public Dimension getMinimumSize () {
        return getPreferredSize();
    }
    public Dimension getMaximumSize () {
        return getPreferredSize();
    }

    /**
     * projects is null until addProjectToolBarItems has run, so calling this first throws
     * NullPointerException.
     */
    public void enableProjectToolBarItems (boolean enabled) {
        projects.setEnabled(enabled);
    }

    public void enableToolBarItemGroups (boolean enabled) {
         for( int i = 0; i < toolBarItemGroups.size(); i++ ) {
            Object obj = toolBarItemGroups.elementAt(i);
            // Entries that are not ToolBarItemGroup are skipped.
            if (obj instanceof ToolBarItemGroup){
                ((ToolBarItemGroup)obj).setEnabled(enabled);
            }
         }
    }

    public void addProjectToolBarItems (final ProjectHandler projectHandler) {
        // One listener serves all four buttons and receives each one's Application command string.
        // Each button uses the same image for its normal and disabled icon.
        Application.DefaultProjectListener dbl = new Application.DefaultProjectListener(projectHandler);
        JButton projectNewBtton = createToolBarButton("/images/general/New24.gif",  "/images/general/New24.gif",  Application.NEW_PROJECT_COMMAND,  "New Project",  dbl);
        JButton projectOpenBtton = createToolBarButton("/images/general/Open24.gif",   "/images/general/Open24.gif",  Application.OPEN_PROJECT_COMMAND, "Open Project", dbl);
        JButton projectCloseBtton = createToolBarButton("/images/general/Close24.gif",   "/images/general/Close24.gif",  Application.CLOSE_PROJECT_COMMAND, "Close Project", dbl);
        JButton projectSaveBtton = createToolBarButton("/images/general/Save24.gif",   "/images/general/Save24.gif",  Application.SAVE_PROJECT_COMMAND, "Save Project", dbl);

        // Kept in projects so enableProjectToolBarItems can reach it; addToolBarGroup then adds it
        // to the toolbar and registers it.
        projects = new ToolBarItemGroup("Project Group", this);
        projects.addItem(projectNewBtton);
        projects.addItem(projectOpenBtton);
        projects.addItem(projectCloseBtton);
        projects.addItem(projectSaveBtton);

        addToolBarGroup (projects);    
    }

    public void setPopupMenu (JPopupMenu popup) {
        this.popup = popup;
        popupMenuSet = true;
    }

    //---------------------------------------------------------------------
    // Implementation of MouseListener

    public void mouseClicked(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e)  { }
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) {
            // getModifiers includes key masks, so exact equality with BUTTON3_MASK means only a
            // right-button release with no Shift, Ctrl, Alt or Meta held opens the popup.
            if (popupMenuSet && e.getModifiers() == InputEvent.BUTTON3_MASK){
                // show makes this toolbar the popup's invoker, so the previous invoker is saved
                // and restored afterwards, leaving the popup tied to the component that owned it
                // before.
                Component invoker = this.popup.getInvoker();
                this.popup.show(this, e.getX(), e.getY());
                this.popup.setInvoker(invoker);
            }
    }

    /**
     * Returns the live vector, so a caller's changes affect sizing and enabling here.
     */
    Vector getToolBarGroups() {
        return toolBarItemGroups;
    }
}
