package com.cymeren.apps.pm;

import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.PreferencesDialog;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.apps.krakatau.project.ProjectPreferencesPanel;
import com.cymeren.apps.pm.information.PMInformation;
import com.cymeren.apps.pm.metrics.PMMetricDisplayWindow;
import com.cymeren.apps.pm.project.BasedirPreferencesPanel;
import com.cymeren.apps.pm.project.PMProject;
import com.cymeren.apps.pm.project.PMProjectCreationDialog;
import com.cymeren.apps.pm.project.PMProjectHandler;
import com.cymeren.apps.pm.project.RootPMProject;
import com.cymeren.framework.application.CurrentOperation;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.licensing.LicenseManager;
import com.cymeren.framework.project.Project;
import com.cymeren.framework.project.ProjectHandler;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.utilities.PUtilities;
import com.cymeren.framework.widgets.AboutDialog;
import com.cymeren.framework.widgets.SplashWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.help.HelpSet;
import javax.swing.JOptionPane;

public class PMApplication extends KrakatauApplication implements PMProjectHandler, PMPreferenceHandler {
	public static class DefaultPMPreferenceListener implements ActionListener {
		PMPreferenceHandler prefHandler;
		ProjectHandler projHandler;

		public DefaultPMPreferenceListener(PMPreferenceHandler pref, ProjectHandler proj) {
			super();
			prefHandler = pref;
			projHandler = proj;
			}

		public void actionPerformed(ActionEvent ae) {
			// Commands other than project preferences are ignored.
			if (ae.getActionCommand().equals("KrakatauApplication_PROJECT_PREF_COMMAND"))
				prefHandler.projectPrefs((PMProject) projHandler.getCurrentProject());
			}
		}

	public PMProject oldProject = null;
	public PMProject currentProject = null;

	public PMApplication(KrakatauProject pr) {
		super(pr);
		}

	public void newProject() {
		// Creation runs off the caller's thread so the dialog does not block it; the project is
		// added only if the dialog reports acceptance.
		Thread openProjectThread = new Thread() {
			public void run() {
				Project p = rootProject.createProject();
				// Subprojects are offered only when the language code is 0.
				boolean allowSubprojects = ApplicationInformation.getLanguage() == 0;
				if (PMProjectCreationDialog.showProjectCreationDialog(p, getApplicationWindow(), allowSubprojects))
					addProject(p);
				}
			};
		openProjectThread.start();
		}

	public void singleFileMetrics() {
		Thread t = new Thread() {
			public void run() {
				// Runs only when a current project and an old project both exist; a null current
				// project also fails the instanceof test.
				if (currentProject instanceof PMProject && oldProject != null) {
					theCurrentOperation.setCurrentOperation(APPLYMETRICS_OPERATION);
					// A local copy keeps every later step on one project, even if the current
					// project is switched while this thread runs.
					PMProject p = currentProject;
					try {
						if (oldProject.hasChanged()) {
							System.out.println("Writing old project to DB before applying.");
							oldProject.writeToDatabase();
							}
						if (p.hasChanged()) {
							System.out.println("Writing new project to DB before applying.");
							p.writeToDatabase();
							}
						// Writing the old project switched the database over to it
						p.openDatabase();
						PMInformation.setBaseDirLens(p.getBaseDirLen(), oldProject.getBaseDirLen());
						// The metrics window is built only when the comparison returns true;
						// otherwise nothing is shown.
						if (p.compareToProject(oldProject)) {
							startProgress();
							MetricInformation.initialise("metric");
							PMMetricDisplayWindow metricDisplayWindow = new PMMetricDisplayWindow(KrakatauInformation.getApplicationName(), p, oldProject, p.getNeatName());
							metricDisplayWindow.buildMetricsInfo();
							metricDisplayWindow.setVisible(true);
							stopProgress();
							}
						}
					catch (Exception e) {
						e.printStackTrace();
						stopProgress();
						}
					}
				else {
					System.err.println("Current Project is not a Krakatau Project or no old project is set");
					}
				// Reached after success, a caught exception or a failed guard, so the operation
				// returns to idle in each of those cases.
				theCurrentOperation.setCurrentOperation(CurrentOperation.IDLE_OPERATION);
				}
		};
		t.start();
		}

	public void setOld(PMProject p) {
		try {
			// The previous old project loses its flag before the new one gets it, so at most one
			// project is marked old.
			oldProject.setOld(false);
			}
		catch (NullPointerException npe) {
			// it doesn't matter, because it wasn't previously old.
			}
		oldProject = p;
		p.setOld(true);
		}

	public void projectPrefs(PMProject project) {
		Vector panels = new Vector();
		panels.addElement(new BasedirPreferencesPanel(project));
		if (ApplicationInformation.getLanguage() == 0)
			panels.addElement(new ProjectPreferencesPanel(project));
		Component preferencesDialog = new PreferencesDialog(krakWindow, panels);
		preferencesDialog.setSize(new Dimension(400, 300));
		preferencesDialog.setVisible(true);
		}

	public void setCurrentProject(Project proj) {
		// The root project never becomes currentProject, but the superclass is told about every
		// project. Any other project must be a PMProject or the cast throws.
		if (!proj.equals(rootProject)) {
			try {
				currentProject.setCurrent(false);
				}
			catch (NullPointerException npe) {
				// Error returned because variable is still null until project is created and set.
				// We can ignore this.
				}
			currentProject = (PMProject) proj;
			currentProject.setCurrent(true);
			}
		super.setCurrentProject(proj);
		}

	public void showHelp() {
		HelpSet hs = null;
		try {
			// If the help set cannot be found or loaded, this only logs and shows no help window.
			URL hsURL = HelpSet.findHelpSet(null, PMInformation.getHelpSetPath());

			hs = new HelpSet(null, hsURL);
			}
		catch (Exception ee) {
			System.err.println("HelpSet not found");
			return;
			}
		Help help = new Help(hs);
		help.setVisible(true);
		}
	public void showAbout() {
		AboutDialog ad = new AboutDialog(krakWindow, PUtilities.findImage(ApplicationInformation.ICON_IMAGE_NAME), KrakatauInformation.getApplicationName(), ApplicationInformation.getVersion(), "");
		ad.setVisible(true);
		}

	public static void main(String[] args) {
		SplashWindow sw = new SplashWindow("/images/splash/pm.gif");
		sw.setVisible(true);
		sw.setMessageAt(new Dimension(55, 8));
		sw.setMessage("Initialising...");

		int type = 0;
		int edition = 2;

		OurSQL.open();

		// With fewer than two arguments, or unrecognised flags, the defaults of type 0 and edition
		// 2 stay.
		if (args.length > 1) {
			if (args[0].equalsIgnoreCase("-cpp")) {
				if (args[1].equalsIgnoreCase("-pro")) {
					type = 0;
					edition = 0;
					}
				else if (args[1].equalsIgnoreCase("-pu")) {
					type = 0;
					edition = 1;
					}
				else if (args[1].equalsIgnoreCase("-lite")) {
					type = 0;
					edition = 2;
					}
				}
			else if (args[0].equalsIgnoreCase("-java")) {
				if (args[1].equalsIgnoreCase("-pro")) {
					type = 1;
					edition = 0;
					}
				else if (args[1].equalsIgnoreCase("-pu")) {
					type = 1;
					edition = 1;
					}
				else if (args[1].equalsIgnoreCase("-lite")) {
					type = 1;
					edition = 2;
					}
				}
			}
		// A third argument of -eval requests evaluation mode, but a license found below overrides
		// this flag.
		if (args.length == 3)
			if (args[2].equalsIgnoreCase("-eval"))
				KrakatauInformation.setEvaluation(true);

		new PMInformation(type, edition);

		boolean validLicense = false;
		sw.setMessage("Configuring database...");

		if (KrakatauInformation.isUsingFlex())
			validLicense = true;
		else {
			// The full license code is tried first; the evaluation code is tried only if it fails,
			// and the match decides the evaluation flag.
			LicenseManager lm = new LicenseManager();
			System.err.println("code:" + ApplicationInformation.getApplicationCode());
			if (lm.isValidLicense(ApplicationInformation.getApplicationCode(), "license.dat", 1009)) {
				validLicense = true;
				KrakatauInformation.setEvaluation(false);
				}
			else {
				System.err.println("code:" + ApplicationInformation.getEvalApplicationCode());
				if (lm.isValidLicense(ApplicationInformation.getEvalApplicationCode(), "license.dat", 1009)) {
					validLicense = true;
					KrakatauInformation.setEvaluation(true);
					}
				}
			}
		// With no valid license the program exits with status 0 before any project window is
		// built.
		if (!validLicense) {
			JOptionPane.showMessageDialog(null, "\nPlease install a valid license, you can purchase a valid license key from Acme Tools.\n\nPhone: +44 (0)20 7946 0000\nFax: +44 (0)20 7946 0001\nemail: sales@vendor.example\n", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
			}
		try {
			FileChooserFactory.readFromFile(ApplicationInformation.getDialogFile());
			}
		catch (Exception iex) {
			iex.printStackTrace();
			}
		RootPMProject rootProject = new RootPMProject();

		sw.setMessage("Loading components...");
		PMApplication app = new PMApplication(rootProject);
		sw.setMessage("Building tables...");
		krakWindow = new PMApplicationWindow(app, rootProject);
		krakWindow.addDefaultTreeListener();
		krakWindow.setTitle(KrakatauInformation.getApplicationName());
		krakWindow.setSize(new Dimension(450, 300));
		app.setApplicationWindow(krakWindow);

		PMApplicationMenuBar mbar = new PMApplicationMenuBar();
		sw.setMessage("Synchronizing...");
		mbar.createDefaultMenus(app);
		mbar.createMetricsMenu(app, app, app);
		mbar.createPreferenceMenu(app, app);
		mbar.addProjectMenuItems(app);
		mbar.addHistory(ApplicationInformation.getHistoryFile(), app);

		sw.setMessage("Almost done...");
		PMApplicationToolBar tbar = new PMApplicationToolBar(app);
		tbar.addKrakatauToolBarItems(app, app, app);
		tbar.addPreferenceToolBarItems(app, app);

		app.setJMenuBar(mbar);
		app.setApplicationToolBar(tbar);
		sw.setVisible(false);
		app.startApplication();
		// A third argument other than -eval is taken as a project to open once the application has
		// started.
		if (args.length == 3 && !args[2].equalsIgnoreCase("-eval"))
			app.openProject(args[2]);
		}
	}
