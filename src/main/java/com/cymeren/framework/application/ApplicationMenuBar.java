package com.cymeren.framework.application;

import com.cymeren.framework.application.history.History;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.utilities.PUtilities;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Tracks positions in the File menu. fileMenuIndex is where the next project item goes,
 * historyIndex is where the history block starts, and historyEndIndex is one past its closing
 * separator.
 */
public class ApplicationMenuBar extends JMenuBar implements HistoryHandler {

    private JMenu file;
    private JMenu help;
    private boolean viewMenuExists = false;
    private JMenu view;
    private History history;
    private int insertIndex = 0;
    private int menuIndex = 0;
    private int fileMenuIndex = 0;
    private int historyIndex = 0;
    private int historyEndIndex = 0;
    private boolean withHistory = false;
    private boolean projectMenuItemsEnabled = false;
    private boolean toolBarSet = false;
    private ApplicationToolBar toolBar;
    private boolean toplevel = true;
    private JFrame frame = null;
    private ApplicationHandler applicationHandler = null;

    public ApplicationMenuBar() {
    }

    public ApplicationMenuBar(JFrame frame) {
        toplevel = false;
        this.frame = frame;
    }

    /**
     * removes "help" menu, adds "menu", then adds "help" menu again
     */
    public JMenu add(JMenu menu) {
        // Keeps Help as the last menu. Call only after createDefaultMenus, because help is null
        // until then.
        super.remove(help);
        JMenu ret = super.add(menu);
        super.add(help);
        return ret;
    }

    /**
     * Creates the default menus - file and help.
     *
     */

    public void createDefaultMenus(ApplicationHandler appHandler) {

        Application.DefaultApplicationListener applicationListener =
                new Application.DefaultApplicationListener(appHandler);

        // set up File menu since will be at least one item on it
        file = new JMenu("File");
        file.setMnemonic('F');
        menuIndex++;

        /**
         * set up Help menu - add menu items Index and About
         */
        help = new JMenu("Help");
        help.setMnemonic('H');
        JMenuItem menuItem;

        //Index
        menuItem = new JMenuItem("Index");
        menuItem.setMnemonic('i');
        menuItem.setActionCommand(Application.HELP_COMMAND);
        menuItem.addActionListener(applicationListener);
        help.add(menuItem);

        // The no-argument constructor gives a top-level bar with About and Exit. A bar built for a
        // frame gets Close instead.
        if (toplevel) {
            //About
            menuItem = new JMenuItem("About");
            menuItem.setMnemonic('a');
            menuItem.setActionCommand(Application.ABOUT_COMMAND);
            menuItem.addActionListener(applicationListener);
            help.add(menuItem);

            // Exit
            menuItem = new JMenuItem("Exit");
            menuItem.setMnemonic('x');
            // The blank icon gives Exit the same text indent as the project items, which carry
            // icons.
            menuItem.setIcon(PUtilities.findImage("/images/general/Blank16.gif"));
            menuItem.setActionCommand(Application.EXIT_COMMAND);
            menuItem.addActionListener(applicationListener);

            file.add(menuItem);

            // The history block starts at the top of File until project items are inserted above
            // it.
            historyIndex = 0;
            add(file);

        } else {
            //Close
            menuItem = new JMenuItem("Close");
            menuItem.setMnemonic('c');
            menuItem.setActionCommand(Application.CLOSE_COMMAND);
            menuItem.addActionListener(applicationListener);
            file.add(menuItem);

            historyIndex = 0;
            add(file);

        }
        // After add(file), Help is already last. Adding it again removes it and re-appends it, so
        // the bar still has one Help menu.
        super.add(help);

    }

    /**
     * add items "New Project", "Open Project", "Close Project", and "Save
     * Project" to the File menu, inserted in order at "fileMenuIndex" ahead of
     * the items already on it.
     *
     */
    public void addProjectMenuItems(ProjectHandler projectHandler) {

        projectMenuItemsEnabled = true;

        Application.DefaultProjectListener projectListener =
                new Application.DefaultProjectListener(projectHandler);

        JMenuItem menuItem;

        //New Project
        menuItem = new JMenuItem("New Project");
        menuItem.setMnemonic('N');
        menuItem.setIcon(PUtilities.findImage("/images/general/New16.gif"));
        menuItem.setActionCommand(Application.NEW_PROJECT_COMMAND);
        menuItem.addActionListener(projectListener);
        // Needs createDefaultMenus first, since file is created there. Both indices advance per
        // item, so afterwards File reads New, Open, Close, Save, then Exit or Close, with
        // historyIndex at 4.
        file.insert(menuItem, fileMenuIndex);
        fileMenuIndex++;
        historyIndex++;

        //Open Project
        menuItem = new JMenuItem("Open Project");
        menuItem.setMnemonic('O');
        menuItem.setIcon(PUtilities.findImage("/images/general/Open16.gif"));
        menuItem.setActionCommand(Application.OPEN_PROJECT_COMMAND);
        menuItem.addActionListener(projectListener);
        file.insert(menuItem, fileMenuIndex);
        fileMenuIndex++;
        historyIndex++;

        //Close Project
        menuItem = new JMenuItem("Close Project");
        menuItem.setMnemonic('C');
        menuItem.setIcon(PUtilities.findImage("/images/general/Close16.gif"));
        menuItem.setActionCommand(Application.CLOSE_PROJECT_COMMAND);
        menuItem.addActionListener(projectListener);
        file.insert(menuItem, fileMenuIndex);
        fileMenuIndex++;
        historyIndex++;

        //Save Project
        menuItem = new JMenuItem("Save Project");
        menuItem.setMnemonic('S');
        menuItem.setIcon(PUtilities.findImage("/images/general/Save16.gif"));
        menuItem.setActionCommand(Application.SAVE_PROJECT_COMMAND);
        menuItem.addActionListener(projectListener);
        file.insert(menuItem, fileMenuIndex);
        fileMenuIndex++;
        historyIndex++;

    }

    /**
     * adds recent projects to the File menu in the Application menu bar.
     *
     */
    public void addHistory(String historyFileName, ProjectHandler projectHandler) {
        withHistory = true;
        history = new History(historyFileName);

        // The two-argument listener sets the static history handler shared by all
        // DefaultProjectListeners to this bar.
        Application.DefaultProjectListener projectListener =
                new Application.DefaultProjectListener(projectHandler, this);

        JMenuItem menuItem;

        //get only items to display - subset of items in historyFile - "latest"
        // n updated files
        Vector itemsToDisplay = history.getItemsToDisplay();

        //add a separator between top part of File menu and history items
        file.insertSeparator(historyIndex);

        //add the history items in reverse order so that the most recent is at the top.
        int len = itemsToDisplay.size();
        // Each insert at historyIndex pushes earlier ones down, so the first separator ends up
        // below the items, and element 0, labelled 1, ends up on top.
        for (len = itemsToDisplay.size(); len > 0; len--) {
                menuItem = new JMenuItem("  " + len + ":  " +
                        (String) itemsToDisplay.elementAt(len - 1));
                // Only the first digit becomes the mnemonic, so items 1 and 10 would share a key.
                menuItem.setMnemonic(Integer.toString(len).charAt(0));
                // Label and command take the same index from two different vectors.
                // getHistoryItems must therefore hold at least as many entries as
                // getItemsToDisplay, in the same order.
                menuItem.setActionCommand(
                        Application.HISTORY_COMMAND +
                        (String) history.getHistoryItems().elementAt(len - 1));
                menuItem.addActionListener(projectListener);
                file.insert(menuItem, historyIndex);
       }
        // add a separator between the history items and the rest of the
        // File Menu.
        file.insertSeparator(historyIndex);

        //set historyEndIndex to be one more than the index at which history
        // menu items end
        historyEndIndex = historyIndex + itemsToDisplay.size() + 2;
    }

    /**
     * updates history items in the File menu
     *
     */

    public void updateHistory(ProjectHandler projectHandler) {
        // Does nothing until addHistory has run.
        if (withHistory) {

            Application.DefaultProjectListener projectListener =
                    new Application.DefaultProjectListener(projectHandler, this);

            JMenuItem menuItem;

            //need to remove existing history items before adding altered history
            // items.
            for (int ind = historyIndex; ind < historyEndIndex; ind++) {
                // Always removes at historyIndex because each removal shifts the rest up. This
                // relies on nothing having been inserted into or above the block since it was
                // built.
                file.remove(historyIndex);
            }

            //get only items to display - subset of items in historyFile -
            // "latest n" updated files
            Vector itemsToDisplay = history.getItemsToDisplay();

            //add a separator between top part of File menu and history items
            file.insertSeparator(historyIndex);

            int ii;
            //add the history items in reverse order so that the most recent is
            // at the top.
            for (ii = itemsToDisplay.size(); ii > 0; ii--) {
                    menuItem = new JMenuItem("  " + ii + ":  " +
                            (String) itemsToDisplay.elementAt(ii - 1));
                    menuItem.setMnemonic(Integer.toString(ii).charAt(0));
                    menuItem.setActionCommand(
                            Application.HISTORY_COMMAND +
                            (String) history.getHistoryItems().elementAt(ii -
                            1));
                    menuItem.addActionListener(projectListener);
                    file.insert(menuItem, historyIndex);
            }

            // add a separator between the history items and the rest of the
            // File Menu.
            file.insertSeparator(historyIndex);

            //set historyEndIndex to be one more than the index at which
            // history
            // menu items end
            historyEndIndex = historyIndex + itemsToDisplay.size() + 2;
        }
    }

    /**
     * added file to file saved in History file; updates history file.
     *
     */

    public void addToHistory(String newFile) {
        if (withHistory) {
            // Records only in the History. The menu changes when updateHistory is called.
            history.addToHistory(newFile);
        }
    }

    public void addToHistory(String newFile, String delFile) {
        if (withHistory) {
            history.addToHistory(newFile, delFile);
        }
    }

    public void addToHelpMenu(JMenuItem menuItem, int indexPosition) {

    }

    public void addToHelpMenu(JMenuItem menuItem) {

    }

    public void addToFileMenu(JMenuItem menuItem, int indexPosition) {

    }

    public void addToFileMenu(JMenuItem menuItem) {

    }

    void setApplicationToolBar(ApplicationToolBar toolBar) {
        this.toolBar = toolBar;
        this.toolBarSet = true;
    }

    /**
     * True once addHistory has run, the same condition as the withHistory field.
     */
    public boolean withHistory() {
        return history != null;
    }

    /**
     * Enables or disables each menu rather than the bar itself. super.setEnabled is not called, so
     * the bar's own state is unchanged.
     */
    public void setEnabled(boolean enabled) {

        for (int ii = 0; ii < getMenuCount(); ii++) {
            getMenu(ii).setEnabled(enabled);

        }

    }

}
