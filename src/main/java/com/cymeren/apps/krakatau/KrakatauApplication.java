/*
 * Wires the Swing front end of the metrics tool to its projects. main shows the splash, builds the
 * window, menu bar and toolbar, and passes this object to the menu and toolbar listeners as the
 * handler they call back into. DefaultKrakatauListener maps action command strings to handler
 * methods. Projects are created from the root project, read from or written to project files and a
 * database, inserted at the top of the root and made current, which also opens their database.
 * Applying and showing metrics run on new threads, and theCurrentOperation records an apply in
 * progress so cancelOperation can act on it.
 */
package com.cymeren.apps.krakatau;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.krakatau.project.ProjectPreferencesPanel;
import com.cymeren.apps.krakatau.project.RootKrakatauProject;
import com.cymeren.framework.application.Application;
import com.cymeren.framework.application.ApplicationMenuBar;
import com.cymeren.framework.application.ApplicationWindow;
import com.cymeren.framework.application.CurrentOperation;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.ParsableProject;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.project.creation.DefaultProjectCreationDialog;
import com.cymeren.framework.utilities.ExtensionFileFilter;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.utilities.PUtilities;
import com.cymeren.framework.widgets.AboutDialog;
import com.cymeren.framework.widgets.PreprocessingDialog;
import com.cymeren.framework.widgets.SplashWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.help.HelpSet;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The controller class for the Krakatau Application
 */

public class KrakatauApplication extends Application implements KrakatauHandler, PreferenceHandler {

	/**
	 * Command strings shared by the menu items, toolbar buttons and listeners; listeners compare
	 * them with equals, so each value must stay distinct from the others.
	 */
	public static final String APPLY_METRICS_COMMAND = "KrakatauApplication_APPLY_METRICS_COMMAND";
	public static final String SHOW_METRICS_COMMAND = "KrakatauApplication_SHOW_METRICS_COMMAND";
	public static final String SINGLE_FILE_METRICS_COMMAND = "KrakatauApplication_SINGLE_FILE_COMMAND";
	public static final String MACRO_PREF_COMMAND = "KrakatauApplication_MACRO_PREF_COMMAND";
	public static final String PROJECT_PREF_COMMAND = "KrakatauApplication_PROJECT_PREF_COMMAND";
	/**
	 * Value held by theCurrentOperation while the apply thread runs; cancelOperation forwards a
	 * cancel only when it sees this value.
	 */
	public static final int APPLYMETRICS_OPERATION = 1;

	/**
	 * Shared across threads: the apply thread sets it and resets it, and cancelOperation reads it
	 * from whichever thread handles the cancel request.
	 */
	public final CurrentOperation theCurrentOperation;

	/**
	 * Holds the open projects as its children; addProject inserts each new one at index 0.
	 */
	public KrakatauProject rootProject;
	/**
	 * Last project passed to setCurrentProject that was a KrakatauProject other than the root; it
	 * is null until then.
	 */
	public KrakatauProject currentProject;

	/**
	 * Static so the nested listeners and threads reach the single main window; main assigns it and
	 * setApplicationWindow assigns it again, and metric, tree and dialog calls need it set first.
	 */
	protected static KrakatauApplicationWindow krakWindow;

	/**
	 * Determines what happens when the menus are selected.
	 */
	public static class DefaultKrakatauListener implements ActionListener {
		KrakatauHandler krakHandler;
		ProjectHandler projHandler;
		PreferenceHandler prefHandler;

		public DefaultKrakatauListener(KrakatauHandler krakHandler, ProjectHandler projHandler, PreferenceHandler prefHandler) {
			this.krakHandler = krakHandler;
			this.projHandler = projHandler;
			this.prefHandler = prefHandler;
		}

		/**
		 * Dispatches by command string. With no project handler, the no-argument variants let the
		 * metrics handler use its own current project; otherwise the project handler's current
		 * project is passed. Unmatched commands, including MACRO_PREF_COMMAND, do nothing here.
		 */
		public void actionPerformed(ActionEvent event) {
			String action = event.getActionCommand();

			if (action.equals(APPLY_METRICS_COMMAND)) {
				if (projHandler == null) {
					krakHandler.applyMetrics();
				} else {
					krakHandler.applyMetrics(projHandler.getCurrentProject());
				}
			} else if (action.equals(SINGLE_FILE_METRICS_COMMAND)) {
				krakHandler.singleFileMetrics();
			} else if (action.equals(SHOW_METRICS_COMMAND)) {
				if (projHandler == null) {
					krakHandler.showMetrics();
				} else {
					krakHandler.showMetrics(projHandler.getCurrentProject());
				}
			} else if (action.equals(PROJECT_PREF_COMMAND)) {
				// Needs both handlers; a null current project passes through the cast, but a
				// project of another type would throw ClassCastException.
				if ((projHandler != null) && (prefHandler != null)) {
					prefHandler.projectPrefs((KrakatauProject) projHandler.getCurrentProject());
				}
			}
		}
	}

	/**
	 * Default Listener for the Buttons and Menus when they are updated.
	 */
	public static class DefaultPreferenceListener implements ActionListener {
		PreferenceHandler prefHandler;
		ProjectHandler projHandler;

		public DefaultPreferenceListener(PreferenceHandler prefHandler, ProjectHandler projHandler) {
			this.prefHandler = prefHandler;
			this.projHandler = projHandler;
		}

		public void actionPerformed(ActionEvent e) {

			String actionCommand = e.getActionCommand();
			 if (actionCommand.equals(MACRO_PREF_COMMAND)) {
			 }
		}
	}

	/**
	 * Sets the root project for the application.
	 * 
	 * @param rootProject
	 *            KrakatauProject
	 */
	public KrakatauApplication(KrakatauProject rootProject) {
		super(null);
		this.rootProject = rootProject;
		// Set before any file chooser is requested from the factory, so later choosers start with
		// the project extension.
		FileChooserFactory
				.setDefaultExtension(ApplicationInformation.PROJECT_EXTENSION);
		theCurrentOperation = new CurrentOperation();
	}
	
	/**
	 * Sets the window of the application.
	 * 
	 * @param theAppWindow
	 *            ApplicationWindow
	 */
	public void setApplicationWindow(ApplicationWindow theAppWindow) {
		super.setApplicationWindow(theAppWindow);
		// Only a KrakatauApplicationWindow replaces krakWindow; other window types leave the
		// earlier value in place.
		if (theAppWindow instanceof KrakatauApplicationWindow)
			krakWindow = (KrakatauApplicationWindow) theAppWindow;
	}

	//is called when a new project is created
	public void newProject() {
		// The root acts as the factory for child projects; the new project is added only when the
		// creation dialog returns true and is otherwise dropped.
		Project project = rootProject.createProject();
		
		if(DefaultProjectCreationDialog.showProjectCreationDialog(project, getApplicationWindow(), false)) 
			addProject(project);
    }
	
	private void refreshAvailableMetrics(KrakatauProject project) {
		MetricInformation.buildMetricsUsedMap();
	}

	public void applyMetrics() {
		applyMetrics(getCurrentProject());
	}

	/**
	 * calls applyMetrics on the given project if it is an instance of
	 * KrakatauProject
	 * 
	 * @param project
	 *            Project
	 */
	public void applyMetrics(Project project) {
		// The type check runs on the caller's thread, so a null or non-Krakatau project returns
		// before any thread starts.
		if (!(project instanceof KrakatauProject)) {
			System.err.println("Current Project is not a Krakatau Project");
			return;
		}
		new Thread() {
			public void run() {
				try {
					KrakatauProject krakProject = (KrakatauProject) project;
					// While this value is set, cancelOperation forwards cancel requests to the
					// current project.
					theCurrentOperation
							.setCurrentOperation(APPLYMETRICS_OPERATION);
					System.err.println("APPLYING...");
					// Unsaved changes are written to the database first, so it holds the latest
					// project state before metrics are applied.
					if (krakProject.hasChanged()) {
						System.out.println("Writing to DB before applying.");
						krakProject.writeToDatabase();
					}
					// The display window is built only when applyMetrics returns true; on false
					// the thread just resets the operation.
					if (krakProject.applyMetrics()) {
						startProgress();
						MetricInformation.initialise("metric");
						MetricDisplayWindow metricDisplayWindow = new MetricDisplayWindow(krakProject);
						metricDisplayWindow.buildMetricsInfo();
						stopProgress();
						metricDisplayWindow.setVisible(true);
						System.err.println("...DONE.");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after success, a false result or any caught exception, so the operation
				// returns to idle in each of those cases.
				theCurrentOperation.setCurrentOperation(CurrentOperation.IDLE_OPERATION);
			}
		}.start();
	}

	/**
	 * Only reports that single file metrics are being applied.
	 */
	public void singleFileMetrics() {
		System.err.println("Applying single file metrics");
	}

	public void showMetrics() {
		showMetrics(getCurrentProject());
	}

	/**
	 * Calls showMetrics on the given project if it is an instance of
	 * KrakatauProject
	 * 
	 * @param project
	 *            Project
	 */
	public void showMetrics(final Project project) {
		// Unlike applyMetrics, the type check runs inside the thread. Toolbars and menus are
		// disabled before the window is built, and the display window is registered with
		// krakWindow through listenFor.
		new Thread() {
			public void run() {
				if (!(project instanceof KrakatauProject)) {
					System.err.println("Current Project is not a Krakatau Project");
					return;
				}
				krakWindow.enableToolBarsAndMenus(false);
				startProgress();
				MetricInformation.initialise("metric");
				MetricDisplayWindow metricDisplayWindow = new MetricDisplayWindow((KrakatauProject) project);
				krakWindow.listenFor(metricDisplayWindow);
				metricDisplayWindow.buildMetricsInfo();
				stopProgress();
				metricDisplayWindow.setVisible(true);
			}
		}.start();
	}

	/**
	 * open an existing project
	 */
	@SuppressWarnings("unchecked") //for addToHistory(...)
	public void openProject() {
		refresh();
		JFileChooser chooser = null;
		
		// The factory chooser allows both files and directories, filtered to the project
		// extension.
		chooser = FileChooserFactory.getFileChooser(FileChooserFactory.PROJECT_DIALOG_ID, JFileChooser.OPEN_DIALOG, JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setFileFilter(new ExtensionFileFilter(ApplicationInformation.PROJECT_EXTENSION));
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			System.err.println("Got: " + file);
			Project project = rootProject.createProject();
			project.setFirstTime(false); //not creating project so set firstTime to false
			project.setProjectFile(file);
			try {
				((KrakatauProject) project).readFromProjectFile();
				// Order matters: the file is read first, addProject then makes it current and
				// opens its database, and writeToDatabase stores the loaded state. An IOException
				// while reading skips every later step.
				addProject(project);
				((KrakatauProject) project).writeToDatabase();
				ApplicationMenuBar theMenuBar = (ApplicationMenuBar) getJMenuBar();
				theMenuBar.addToHistory(project.getProjectFile().toString(), project.toString());
				theMenuBar.updateHistory(this);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void projectPrefs(KrakatauProject project) {
		// Only the project panel is offered; the dialog is parented on krakWindow and given a
		// fixed 400 by 300 size.
		Vector preferencePanels = new Vector();
		preferencePanels.addElement(new ProjectPreferencesPanel(project));
        
		Component myComponent = new PreferencesDialog(krakWindow, preferencePanels);
		myComponent.setSize(new Dimension(400, 300));
		myComponent.setVisible(true);
	}

    /**
     * Open a project based on its file path rather than through a dialog.
     * 
     * @param filePath The path of the file of the project we are opening.
     */
	public void openProject(String filePath) {
		// Same steps as the dialog version, except writeToDatabase runs before addProject opens
		// the project's database, and no history entry is added beyond what addProject makes.
		try {
			Project project = rootProject.createProject();
			project.setProjectFile(filePath);
			project.setFirstTime(false); //not creating project so set firstTime to false
			((KrakatauProject) project).readFromProjectFile();
			((KrakatauProject) project).writeToDatabase();
			addProject(project);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void closeProject(Project project) {
		if (project instanceof KrakatauProject) {
			// Removes the project from the root and records it in the recent history. A
			// NullPointerException, for example from a project with no file, is printed and skips
			// the remaining steps.
			try {
				rootProject.removeProject(project);
				krakWindow.updateTree();
				ApplicationMenuBar theMenuBar = (ApplicationMenuBar) getJMenuBar();
				theMenuBar.addToHistory(project.getProjectFile().toString(), project.toString());
				theMenuBar.updateHistory(this);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveProject(Project project) {
		// Climbs from a sub-project to the top-level project just under the root, so the whole
		// project file is written. For example, child C under B under the root saves B. A project
		// with no parent is saved as it is.
		while (project != null && project.getParentProject() != null
				&& project.getParentProject() != rootProject)
			project = project.getParentProject();
		if (project instanceof KrakatauProject) {
			try {
				((KrakatauProject) project).writeToProjectFile();
				((KrakatauProject) project).writeToDatabase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked") //for addToHistory(...)
	public void addProject(Project project) {
		if (project instanceof KrakatauProject) {
			// setCurrentProject must run first, because the insert uses currentProject; new
			// projects go to index 0, so the newest comes first.
			setCurrentProject(project);
			rootProject.insert(currentProject, 0);
			try {
				krakWindow.updateTree();
				krakWindow.select(rootProject, currentProject);
				ApplicationMenuBar theMenuBar = (ApplicationMenuBar) getJMenuBar();
				// History is updated only when the menu bar was built with history.
				if (theMenuBar.withHistory()) {
					theMenuBar.addToHistory(getCurrentProject().getProjectFile().toString(), getCurrentProject().toString());
					theMenuBar.updateHistory(this);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	public void setCurrentProject(Project project) {
		// The root is never made current. A current project reports progress and cancel requests
		// to this application, and its database is opened on selection.
		if (project instanceof KrakatauProject && !project.equals(rootProject)) {
			project.setProgressHandler(this);
			project.setCancelHandler(this);
			currentProject = (KrakatauProject) project;
			currentProject.openDatabase();
		}
	}

	public Project getCurrentProject() {
		return currentProject;
	}

	/**
	 * Cancelles the current operation if the current operation is APPLYMETRICS
	 * and the current project is a KrakatauProject.
	 */
	public void cancelOperation() {
		// Outside an apply this does nothing, even when a project is current.
		if (theCurrentOperation.getCurrentOperation() == APPLYMETRICS_OPERATION) {
			Project project = getCurrentProject();
			if (project instanceof KrakatauProject)
				((KrakatauProject) project).cancelApply();
		}
	}

	public void exitApplication() {
		Vector projects = rootProject.getSubProjects();
		// Prompts for each changed top-level project in order. Yes saves it; No or closing the
		// dialog skips it. Cancel returns at once, leaving the application running and the later
		// projects unasked.
		for (int i = 0; i < projects.size(); i++) {
			Project project = (Project) projects.elementAt(i);
			if (project.hasChanged()) {
				int result = JOptionPane.showConfirmDialog(getApplicationWindow(), "Save changes to "
						+ project.toString() + ".", "Project has changed",
						JOptionPane.YES_NO_CANCEL_OPTION);
				switch (result) {
				case JOptionPane.YES_OPTION:
					saveProject(project);
					break;
				case JOptionPane.CANCEL_OPTION:
					return;
				}
			}
		}
		// Chooser settings are saved to the dialog file, and if that fails the exit still
		// continues. OurSQL.close runs before System.exit ends the JVM.
		try {
			FileChooserFactory.writeToFile(ApplicationInformation
					.getDialogFile());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.err.println("Controlled exit");
		OurSQL.close();
		System.exit(0);
	}

	public void closeApplication() {
		// Follows the same path as exit, so Cancel in a save prompt returns without exiting.
		exitApplication();
	}

	//about dialog
	public void showAbout() {
		new AboutDialog(krakWindow, PUtilities
				.findImage(ApplicationInformation.ICON_IMAGE_NAME),
				KrakatauInformation.getApplicationName(), ApplicationInformation
						.getVersion(), "").setVisible(true);
	}

	//shows the help set
	public void showHelp() {
		HelpSet hs = null;
		// If the help set cannot be found or loaded, the stack trace is printed and no help window
		// opens.
		try {

			String helpHS = KrakatauInformation.getHelpSetPath();
			URL hsURL = HelpSet.findHelpSet(null, helpHS);
			hs = new HelpSet(null, hsURL);

		} catch (Exception ee) {
			ee.printStackTrace();
			return;
		}

		Help help = new Help(hs);
		help.setVisible(true);
	}

	public void macroPrefs(Project project) {
		// Only parsable projects get the preprocessing dialog; other projects are ignored.
		if (project instanceof ParsableProject) {
			ParsableProject parsable = (ParsableProject) project;
			PreprocessingDialog diag = new PreprocessingDialog(krakWindow, parsable);
			diag.setVisible(true);
		}
	}

	/**
	 * Starts up the application
	 * 
	 * @param args
	 *            String[]
	 */
	public static void main(String[] args) {
		// type: 0 = C++, 1 = Java; flavour: 0 = pro, 1 = personal use, 2 = lite
		int theType = 0;
		// Fewer than two arguments, or unrecognised ones, leave type 0 and flavour 2. The first
		// argument picks the type and the second the flavour, so -java -pu gives type 1, flavour
		// 1.
		int theFlavour = 2;
		// Determine the type
		if (args.length >= 2) {
			if (args[0].equalsIgnoreCase("-cpp")) {
				if (args[1].equalsIgnoreCase("-pro")) {
					theType = 0;
					theFlavour = 0;
				} else if (args[1].equalsIgnoreCase("-pu")) {
					theType = 0;
					theFlavour = 1;
				} else if (args[1].equalsIgnoreCase("-lite")) {
					theType = 0;
					theFlavour = 2;
				}
			} else if (args[0].equalsIgnoreCase("-java")) {
				if (args[1].equalsIgnoreCase("-pro")) {
					theType = 1;
					theFlavour = 0;
				} else if (args[1].equalsIgnoreCase("-pu")) {
					theType = 1;
					theFlavour = 1;
				} else if (args[1].equalsIgnoreCase("-lite")) {
					theType = 1;
					theFlavour = 2;
				}
			}
		}
		// -eval only counts as the third of exactly three arguments.
		if (args.length == 3) {
			if (args[2].equalsIgnoreCase("-eval")) {
				KrakatauInformation.setEvaluation(true);
			}
		}

		KrakatauInformation information = new KrakatauInformation(theType,
				theFlavour);
		String splashLoc = "/images/splash/";
		// Flavours 0 and 2 append their own image file to the splash directory path.
		switch (KrakatauInformation.getFlavour()) {
		case 0:
			splashLoc += "pro.gif";
			break;
		case 2:
			splashLoc += "lite.gif";
			break;
		}

		SplashWindow splashWindow = new SplashWindow(splashLoc);
		splashWindow.setVisible(true);
		splashWindow.setMessageAt(new Dimension(55, 8));
		splashWindow.setMessage("Initialising...");

		// Opened before any project is created; exitApplication closes it just before the process
		// ends.
		OurSQL.open();
		
		// load custom file types for the open/save dialogues
		splashWindow.setMessage("Configuring database...");
		try {
			FileChooserFactory.readFromFile(ApplicationInformation.getDialogFile());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		RootKrakatauProject rootProject = new RootKrakatauProject();
		splashWindow.setMessage("Loading components...");
		KrakatauApplication krakApp = new KrakatauApplication(rootProject);
		// Assigned directly here and again through setApplicationWindow below.
		krakWindow = new KrakatauApplicationWindow(krakApp, rootProject);

		// setting the stuff before we start.
		splashWindow.setMessage("Building tables...");
		krakWindow.addDefaultTreeListener();
		krakWindow.setTitle(KrakatauInformation.getApplicationName());
		krakWindow.setSize(new Dimension(450, 278));
		krakApp.setApplicationWindow(krakWindow);

		// Creating the menu items, setting actions to them and assigning tool
		// tips
		KrakatauApplicationMenuBar theMenuBar = new KrakatauApplicationMenuBar();
		splashWindow.setMessage("Synchronizing...");
		// krakApp is passed as the metrics, project and preference handler, so every listener
		// calls back into this class.
		theMenuBar.createDefaultMenus(krakApp);
		theMenuBar.createMetricsMenu(krakApp, krakApp, krakApp);
		// Preference menu and toolbar items are only built when the language is C++.
		if (ApplicationInformation.getLanguage() == ApplicationInformation.CPP) {
			theMenuBar.createPreferenceMenu(krakApp, krakApp, krakApp);
		}
		theMenuBar.addProjectMenuItems(krakApp);
		theMenuBar.addHistory(ApplicationInformation.getHistoryFile(), krakApp);

		// create the tool bar button, set action to them and add them to the
		// tool bar groups
		splashWindow.setMessage("Almost done...");
		KrakatauApplicationToolBar theToolBar = new KrakatauApplicationToolBar(krakApp);
		theToolBar.addKrakatauToolBarItems(krakApp, krakApp, krakApp);
		if (ApplicationInformation.getLanguage() == ApplicationInformation.CPP) {
			theToolBar.addPreferenceToolBarItems(krakApp, krakApp, krakApp);
		}
		// The menu bar must be attached before projects are opened, because addProject and
		// closeProject cast getJMenuBar to ApplicationMenuBar.
		krakApp.setJMenuBar(theMenuBar);
		krakApp.setApplicationToolBar(theToolBar);
		splashWindow.setVisible(false);

		krakApp.startApplication();
	}
}
