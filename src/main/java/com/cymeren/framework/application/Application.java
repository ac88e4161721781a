/*
 * Application is an abstract base that owns an ApplicationWindow, registers itself as that
 * window's WindowListener, and forwards every progress call to the window, which does the real
 * progress display. Subclasses supply about, help, exit, close and project handling. The two
 * nested listeners turn menu action commands into calls on a ProjectHandler or an
 * ApplicationHandler, so menus can be wired without knowing the concrete subclass. Most methods
 * use appWindow without a null check, so a window must be in place before they are called.
 */
package com.cymeren.framework.application;

import com.cymeren.framework.application.progress.ProgressHandler;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JMenuBar;

public abstract class Application implements ProgressHandler, CancelHandler, ProjectHandler, ApplicationHandler,
        WindowListener {

    public static final int DEFAULT_MIN = 0;
    public static final int DEFAULT_MAX = 100;

    /**
     * These strings are set as menu item action commands and compared with equals in the nested
     * listeners, so a menu item and its listener must use the same constant.
     */
    public static final String EXIT_COMMAND = "Application_EXIT";
    public static final String CLOSE_COMMAND = "Application_CLOSE";
    public static final String HELP_COMMAND = "Application_HELP";
    public static final String ABOUT_COMMAND = "Application_ABOUT";

    public static final String NEW_PROJECT_COMMAND = "Application_NEW_PROJECT";
    public static final String OPEN_PROJECT_COMMAND = "Application_OPEN_PROJECT";
    public static final String CLOSE_PROJECT_COMMAND = "Application_CLOSE_PROJECT";
    public static final String SAVE_PROJECT_COMMAND = "Application_SAVE_PROJECT";
    /**
     * Used as a prefix, not an exact command: the project listener matches it with startsWith and
     * treats the rest as the project name, so "HISTORYdemo" opens "demo".
     */
    public static final String HISTORY_COMMAND = "HISTORY";

    private ApplicationWindow appWindow;

    public Application() {
        // Registering this as a listener is what routes the window's close button to windowClosing
        // and exitApplication.
        appWindow = new ApplicationWindow();
        appWindow.addWindowListener(this);
    }

    public Application(ApplicationWindow appWindow) {
        this.appWindow = appWindow;
        // A null window is accepted here, but then no listener is registered, and
        // setApplicationWindow must be called before any method that delegates to the window.
        if (appWindow != null) {
            appWindow.addWindowListener(this);
        }
    }

    // gives package classes access to the private application window
    static ApplicationWindow applicationWindowOf(Application application) {
        return application.appWindow;
    }

    public void showSplashScreen() {
    }

    public void refresh() {
      // Paints immediately on the calling thread with the window's current Graphics, rather than
      // queuing a repaint.
      appWindow.paint(appWindow.getGraphics());
    }

    public void setApplicationWindow(ApplicationWindow appWindow) {
        this.appWindow = appWindow;
        // Unlike the constructor there is no null check. Each call registers this on the new
        // window, and a replaced window keeps its listener.
        this.appWindow.addWindowListener(this);
    }

    public ApplicationWindow getApplicationWindow() {
        return appWindow;
    }

    public void setJMenuBar(JMenuBar aMenu) {
        appWindow.setJMenuBar(aMenu);
    }

    public JMenuBar getJMenuBar() {
        return appWindow.getJMenuBar();
    }

    public void setApplicationToolBar(ApplicationToolBar toolBar) {
        appWindow.setApplicationToolBar(toolBar);
    }

    public ApplicationToolBar getApplicationToolBar() {
        return appWindow.getApplicationToolBar();
    }

    public void startApplication() {
        Toolkit theToolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = theToolkit.getScreenSize();
        Dimension windowSize = appWindow.getSize();
        // Centres the window using its current size, so the size must be set first. For example, a
        // 1920x1080 screen and an 800x600 window give a location of (560, 240).
        appWindow.setLocation((int)((screenSize.getWidth() - windowSize.getWidth()) / 2),
                (int)((screenSize.getHeight() - windowSize.getHeight()) / 2));
        appWindow.setVisible(true);
    }

    public abstract void showAbout();

    public abstract void showHelp();

    public abstract void exitApplication();

    /**
     * provide the ProgressHandler
     *
     *
     */
    public ProgressHandler getDefaultProgressHandler() {
        // The window itself implements ProgressHandler, so callers get it directly and their
        // progress calls skip this class.
        return appWindow;
    }

    public void setProgressMessage(String message) {
        // This and the following progress methods forward their arguments unchanged, so any
        // progress state, such as stages or cancel handling, lives in the window.
        appWindow.setProgressMessage(message);
    }

    public void startProgress() {
        appWindow.startProgress();
    }

    public void startProgress(int indeterminate) {
        appWindow.startProgress(indeterminate);
    }

    public void startProgress(int min, int max) {
        appWindow.startProgress(min, max);
    }

    public void startProgress(boolean isInStages) {
        appWindow.startProgress(isInStages);
    }

    public void startProgress(int max, boolean isInStages) {
        appWindow.startProgress(max, isInStages);
    }

    public void startProgress(int min, int max, boolean isInStages) {
        appWindow.startProgress(min, max, isInStages);
    }

    public void startProgress(int min, int max, boolean isInStages, boolean canCancel) {
        appWindow.startProgress(min, max, isInStages, canCancel);
    }

    public void startProgress(int min, int max, boolean isInStages, boolean canCancel, CancelHandler handler) {
        appWindow.startProgress(min, max, isInStages, canCancel, handler);
    }

    public void setProgress(int progress) {
        appWindow.setProgress(progress);
    }

    public void setStageProgress(int progress) {
        appWindow.setStageProgress(progress);
    }

    public void setStageName(String stageName) {
        appWindow.setStageName(stageName);
    }

    public boolean hasStagedProgress() {
        return appWindow.hasStagedProgress();
    }

    public void stopProgress() {
        appWindow.stopProgress();
    }

    public void waitForProgress() {
        appWindow.waitForProgress();
    }

    /**
     * Listener for window close event inside the application
     *
     *
     */
    public void windowClosing(WindowEvent e) {
        // exitApplication runs first so subclass cleanup can happen. After it returns,
        // System.exit(1) ends the JVM with status 1 whatever exitApplication did, so windowClosed
        // is never reached here.
        exitApplication();
        System.exit(1);
    }

    /**
     * The other window events are ignored.
     */
    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     *
     * Handlers for projects.
     *
     */

    public abstract void cancelOperation();

    public abstract void setCurrentProject(Project project);

    public abstract Project getCurrentProject();

    public abstract void addProject(Project project);

    public abstract void saveProject(Project project);

    public abstract void closeProject(Project project);

    public abstract void openProject(String projectName);

    public abstract void openProject();

    public abstract void newProject();

    public abstract void closeApplication();

    /**
     *
     * Inner classes for menu listeners
     *
     */

    /**
     * DefaultProjectListener is a listener for the default menu items dealing
     * with manipulating projects: new, open, close, save and history. Implements
     * ActionListener
     *
     */
    public static class DefaultProjectListener implements ActionListener {
        private ProjectHandler projectHandler;
        /**
         * Static, so it is shared by every listener. Once any listener is built with a history
         * handler, it stays true for all of them.
         */
        private static boolean withHistory = false;
        /**
         * Also static: each two-argument constructor replaces the handler for all instances, even
         * though it is assigned through this.
         */
        private static HistoryHandler historyHandler;

        public DefaultProjectListener(ProjectHandler projectHandler) {
            this.projectHandler = projectHandler;
        }

        public DefaultProjectListener(ProjectHandler projectHandler, HistoryHandler historyHandler) {
            this.projectHandler = projectHandler;
            withHistory = true;
            this.historyHandler = historyHandler;
        }

        /**
         * The four project commands are exact matches and history is a prefix match. Any other
         * command is silently ignored.
         */
        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if (command.equals(NEW_PROJECT_COMMAND)) {
                projectHandler.newProject();
            } else if (command.equals(OPEN_PROJECT_COMMAND)) {
                projectHandler.openProject();
            } else if (command.equals(CLOSE_PROJECT_COMMAND)) {
                // Close and save act on whatever getCurrentProject returns when the item is
                // clicked, and pass that value on unchecked.
                projectHandler.closeProject(projectHandler.getCurrentProject());
            } else if (command.equals(SAVE_PROJECT_COMMAND)) {
                projectHandler.saveProject(projectHandler.getCurrentProject());
            } else if (command.startsWith(HISTORY_COMMAND)) {
                // Strips the prefix to get the project name. For example, "HISTORYreport" gives
                // "report", and the bare command gives an empty name.
                String p = command.substring(HISTORY_COMMAND.length());
                projectHandler.openProject(p);
            }
        }
    }

    /**
     * DefaultApplicationListener is a listener for the application menu items:
     * close, exit, about and help.
     *
     */
    public static class DefaultApplicationListener implements ActionListener {
        /**
         * Package-private, so classes in this package can swap the handler after construction.
         */
        ApplicationHandler applicationHandler;

        public DefaultApplicationListener(ApplicationHandler applicationHandler) {
            this.applicationHandler = applicationHandler;
        }

        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if (command.equals(CLOSE_COMMAND)) {
                applicationHandler.closeApplication();
            } else if (command.equals(EXIT_COMMAND)) {
                // Calls only exitApplication, without System.exit, so unlike windowClosing the
                // exit menu item leaves ending the process to the handler.
                applicationHandler.exitApplication();
            } else if (command.equals(ABOUT_COMMAND)) {
                applicationHandler.showAbout();
            } else if (command.equals(HELP_COMMAND)) {
                applicationHandler.showHelp();
            }
        }
    }
}
