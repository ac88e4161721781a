package com.cymeren.apps.pm;

import static com.cymeren.GuiSearch.all;
import static com.cymeren.GuiSearch.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.PreferencesDialog;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.abstraction.Metrics;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;
import com.cymeren.apps.pm.information.PMInformation;
import com.cymeren.apps.pm.metrics.PMListTabbedPane;
import com.cymeren.apps.pm.metrics.PMMetricDisplayWindow;
import com.cymeren.apps.pm.metrics.abstraction.PMContainerNode;
import com.cymeren.apps.pm.metrics.abstraction.PMNode;
import com.cymeren.apps.pm.metrics.report.PMHTMLWriter;
import com.cymeren.apps.pm.project.PMProject;
import com.cymeren.apps.pm.project.PMProjectCreationDialog;
import com.cymeren.apps.pm.project.RootPMProject;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Compares an old and a new version of a C/C++ project through the Project
 * Manager's classes: the main window as PMApplication.main builds it after its
 * licence check, and PMBatch. From old to new, shape.cpp changes (Shape::sides
 * changed, Shape::area removed, Shape::perimeter added), same.cpp stays,
 * gone.cpp is removed and added.cpp added.
 */
public class PMCompareTest {
  /**
   * One folder serves the whole class. The source trees and project files written in pair() are
   * shared by every test.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * This bounds the polling in showing() and the waits on app.currentProject. Neither loop has a
   * limit of its own.
   */
  @Rule public Timeout timeout = Timeout.seconds(120);

  private static File theLogDir, oldDir, newDir, oldKpm, newKpm;

  @BeforeClass public static void pair() throws Exception {
    // The log directory is global. It is pointed at the temporary folder here and put back in
    // restoreLogDir.
    theLogDir = ApplicationInformation.getLogDir();
    ApplicationInformation.setLogDir(tmp.getRoot());
    OurSQL.open();
    new PMInformation(0, 2);
    oldDir = tmp.newFolder("old");
    newDir = tmp.newFolder("new");
    // From old to new, shape.cpp goes from 13 lines to 14. The if of sides changes, a for loop is
    // added, and the three-line area gives way to perimeter.
    write(new File(oldDir, "src/shape.cpp"), "// shapes\nclass Shape {\npublic:\n  int sides(int n) {\n    if (n > 2) return n;\n"
        + "    return 0;\n  }\n  int area() {\n    return 1;\n  }\n};\n\nint main() { return 0; }\n");
    write(new File(newDir, "src/shape.cpp"), "// shapes\nclass Shape {\npublic:\n  int sides(int n) {\n    if (n > 2 && n < 10) return n;\n"
        + "    for (int i = 0; i < n; i++) { }\n    return 0;\n  }\n  int perimeter() {\n    return 4;\n  }\n};\n\nint main() { return 0; }\n");
    // gone.cpp and added.cpp both end in a lone "}" line, which the project-wide line counts of
    // batchCompare depend on.
    write(new File(oldDir, "src/gone.cpp"), "int gone() {\n  return 2;\n}\n");
    write(new File(oldDir, "src/same.cpp"), "int same() { return 3; }\n");
    write(new File(newDir, "src/same.cpp"), "int same() { return 3; }\n");
    write(new File(newDir, "src/added.cpp"), "int added() {\n  return 5;\n}\n");
    oldKpm = save("old", oldDir, "gone.cpp", "same.cpp", "shape.cpp");
    newKpm = save("new", newDir, "added.cpp", "same.cpp", "shape.cpp");
  }

  @AfterClass public static void restoreLogDir() { ApplicationInformation.setLogDir(theLogDir); }

  @After public void closeWindows() {
    // Without this, a dialog or metrics window left by one test could be found by showing() in the
    // next.
    for (Window w : Window.getWindows()) w.dispose();
  }

  private static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  /** Saves a project of the given files of dir/src, with dir as its base directory. */
  private static File save(String name, File dir, String... files) throws Exception {
    PMProject p = new PMProject();
    p.setProjectFile(new File(tmp.getRoot(), name + ".kpm"));
    p.setBaseDir(dir.getPath());
    // Full paths under dir/src are used, so names relative to dir read as src/shape.cpp and so on,
    // the names the tests look for.
    for (String f : files) p.addFile(new File(dir, "src/" + f).getPath());
    p.writeToProjectFile();
    return p.getProjectFile();
  }

  /**
   * This polls every 100 ms with no limit. Only the Timeout rule ends a wait for a window that
   * never shows.
   */
  private static <T extends Window> T showing(Class<T> type) throws Exception {
    while (true) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()) return type.cast(w);
      Thread.sleep(100);
    }
  }

  /** Clicks a project's row in the main window's tree with the given button. */
  private static void click(JTree tree, PMProject p, int button) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // The project must be a child of the tree's root with its row shown, since getPathBounds
      // gives null for a row that is not shown.
      Rectangle r = tree.getPathBounds(new TreePath(new Object[] {tree.getModel().getRoot(), p}));
      // The button mask goes in as the event's modifiers. Two pixels in from the row's corner
      // lands inside the row.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, button, r.x + 2, r.y + 2, 1, false));
    });
  }

  /** The nodes of the comparison tree by their shown names. */
  private static void nodes(PMNode n, Map<String, PMNode> found) {
    // A later node with the same short name replaces an earlier one, so the sources keep every
    // name unique.
    found.put(n.getShortName(), n);
    for (int i = 0; i < n.getChildCount(); i++) nodes((PMNode) n.getChildAt(i), found);
  }

  private static TreePath path(PMNode n) {
    return n.getParentNode() == null ? new TreePath(n) : path(n.getParentNode()).pathByAddingChild(n);
  }

  private static double value(PMNode n, int mttID) throws Exception {
    return new Metrics(n.getID(), n.getStatus(), 99).getMetricDetails(mttID).value;
  }

  /** The HTML page of the project's metrics of the given status, of violations only or not. */
  private static String projectPage(boolean violations, int status) throws Exception {
    File dir = tmp.newFolder();
    // A fresh folder per call keeps one page from being read in place of another.
    new PMHTMLWriter(dir.getPath(), null, 1, violations, status).writeMetrics();
    return new String(Files.readAllBytes(new File(dir, "Project.html").toPath()));
  }

  private static String name(Object symbol) {
    // Symbol names are full paths under the temporary folder. Cutting the folder and the separator
    // leaves, e.g., new/src/shape.cpp.
    return ((Symbol) symbol).getName().substring(tmp.getRoot().getPath().length() + 1);
  }

  private PMApplication app;
  private PMApplicationWindow win;
  private PMApplicationMenuBar mbar;

  /** Builds the main window as PMApplication.main does after its licence check. */
  private void start() {
    RootPMProject root = new RootPMProject();
    app = new PMApplication(root);
    win = new PMApplicationWindow(app, root);
    win.addDefaultTreeListener();
    app.setApplicationWindow(win);
    mbar = new PMApplicationMenuBar();
    mbar.createDefaultMenus(app);
    mbar.createMetricsMenu(app, app, app);
    mbar.createPreferenceMenu(app, app);
    mbar.addProjectMenuItems(app);
    PMApplicationToolBar tbar = new PMApplicationToolBar(app);
    tbar.addKrakatauToolBarItems(app, app, app);
    tbar.addPreferenceToolBarItems(app, app);
    app.setJMenuBar(mbar);
    app.setApplicationToolBar(tbar);
    app.startApplication();
  }

  /**
   * File > New Project, Select Directory (Subprojects) with Use as Base
   * Directory: a subproject for each directory, the chosen one the base.
   */
  @Test public void newProjectFromADirectoryMakesASubprojectPerDirectory() throws Exception {
    start();
    press(mbar, "New Project");
    Window d = showing(PMProjectCreationDialog.class);
    SwingUtilities.invokeAndWait(() -> {
      // The first text field is the directory of the project file and the second its name, giving
      // dirs.kpm in the temporary folder.
      all(d, JTextField.class).get(0).setText(tmp.getRoot().getPath());
      all(d, JTextField.class).get(1).setText("dirs");
      press(d, "Next");
      press(d, "Select Directory (Subprojects)");
      press(d, "Next");
      all(d, JTextField.class).get(0).setText(oldDir.getPath());
      // Use as Base Directory is checked by default.
      assertTrue(all(d, JCheckBox.class).get(0).isSelected());
      press(d, "Finish");
    });
    while (app.currentProject == null) Thread.sleep(100);
    PMProject p = app.currentProject;
    assertEquals(new File(tmp.getRoot(), "dirs.kpm"), p.getProjectFile());
    assertEquals(oldDir.getPath(), p.getBaseDir(false));
    // The chosen directory holds no source files of its own; all three sit in the subproject for
    // src.
    assertEquals(0, p.getFileCount());
    List<String> subs = new ArrayList<String>();
    for (Object s : p.getSubProjects())
      for (Object f : ((PMProject) s).getContents()) subs.add(s + "/" + ((File) f).getName());
    subs.sort(null);
    assertEquals("[src/gone.cpp, src/same.cpp, src/shape.cpp]", subs.toString());
  }

  /**
   * Opens both projects, marks the old one changed through Project Preferences,
   * sets it as old from the tree's popup and compares the new one with it: the
   * window's tree and File lists show each symbol's status, and a changed
   * file's values are its changes and differences.
   */
  @Test public void compareProjects() throws Exception {
    start();
    app.openProject(newKpm.getPath());
    PMProject newProject = app.currentProject;
    // The old project is opened last so that it is the current one Project Preferences edits.
    app.openProject(oldKpm.getPath());
    PMProject oldProject = app.currentProject;
    press(mbar, "Project Preferences");
    Window prefs = showing(PreferencesDialog.class);
    // Setting the base directory, here with a trailing separator, must leave the project marked
    // changed and the text kept as typed.
    all(prefs, JTextField.class).get(0).setText(oldDir.getPath() + "/");
    all(prefs, JTabbedPane.class).get(0).setSelectedIndex(1);   // Ok keeps the Basedir tab shown before
    press(prefs, "Ok");
    assertTrue(oldProject.hasChanged());
    assertEquals(oldDir.getPath() + "/", oldProject.getBaseDir(false));
    JTree tree = all(win.getContentPane(), JTree.class).get(0);
    // A right click opens the tree's popup, which becomes the first element of the menu selection
    // path.
    click(tree, oldProject, InputEvent.BUTTON3_MASK);
    press((Container) MenuSelectionManager.defaultManager().getSelectedPath()[0], "Set as old");
    // The left click makes the new project the one Compare Projects compares with the old one.
    click(tree, newProject, InputEvent.BUTTON1_MASK);
    press(mbar, "Compare Projects");

    PMMetricDisplayWindow w = showing(PMMetricDisplayWindow.class);
    JTree result = all(w.getContentPane(), JTree.class).get(0);
    Map<String, PMNode> n = new TreeMap<String, PMNode>();
    nodes((PMNode) result.getModel().getRoot(), n);
    Map<String, Integer> status = new TreeMap<String, Integer>();
    for (Map.Entry<String, PMNode> e : n.entrySet()) status.put(e.getKey(), e.getValue().getStatus());
    // Status 0 is changed, 1 unchanged, 2 new and 3 deleted. Area and gone exist only in the old
    // project, perimeter and added only in the new one.
    assertEquals("{Shape=0, added=2, area=3, gone=3, main=1, new=0, perimeter=2, same=1, sides=0, "
        + "src/added.cpp=2, src/gone.cpp=3, src/same.cpp=1, src/shape.cpp=0}", status.toString());
    PMNode shape = n.get("src/shape.cpp");
    // shape.cpp has 14 lines against 13. Added are the new if, the for, and perimeter's header and
    // return; removed are the old if and area's header and return.
    assertEquals(1.0, value(shape, 4001), 0);   // one line more
    assertEquals(4.0, value(shape, 4501), 0);   // lines added
    assertEquals(3.0, value(shape, 4502), 0);   // lines removed
    // area spans three lines, from its header to its closing brace.
    assertEquals(3.0, value(n.get("area"), 7001), 0);
    ((PMContainerNode) shape).addNode(n.get("Shape"), 5);
    assertEquals("[Shape]", ((PMContainerNode) shape).getChildren(5).toString());

    // a deleted method and a new one may carry the same id: selecting one after the other shows each
    SwingUtilities.invokeAndWait(() -> {
      result.setSelectionPath(path(n.get("perimeter")));
      result.setSelectionPath(path(n.get("area")));
    });
    // The status message follows the last selection, here the deleted area rather than perimeter.
    assertEquals("area", w.getStatusMessage());

    PMListTabbedPane files = all(w.getContentPane(), PMListTabbedPane.class).get(0);
    List<String> lists = new ArrayList<String>();
    for (int i = 0; i < files.getTabCount(); i++) {
      // Each tab holds one list titled by its status. The deleted file is named from the old tree.
      JList list = all((Container) files.getComponentAt(i), JList.class).get(0);
      for (int j = 0; j < list.getModel().getSize(); j++) lists.add(files.getTitleAt(i) + " " + name(list.getModel().getElementAt(j)));
    }
    assertEquals("[Changed new/src/shape.cpp, Unchanged new/src/same.cpp, New new/src/added.cpp, Deleted old/src/gone.cpp]",
        lists.toString());
  }

  /**
   * PMBatch compares the pair from file lists with base directories, then from
   * copies of the project files it wrote (without -basedirs), and writes the
   * CDF report: the project and the changed and new files, changes before
   * differences; and the HTML pages, the deleted files among them. The
   * project's page of violations only skips a metric within its bounds, one
   * of another status shows no changes, and a metric the project has no
   * value for is shown empty.
   */
  @Test public void batchCompare() throws Exception {
    File oldList = new File(tmp.getRoot(), "old.lst"), newList = new File(tmp.getRoot(), "new.lst");
    // Each list file holds one full path per line.
    write(oldList, new File(oldDir, "src/gone.cpp") + "\n" + new File(oldDir, "src/same.cpp") + "\n" + new File(oldDir, "src/shape.cpp") + "\n");
    write(newList, new File(newDir, "src/added.cpp") + "\n" + new File(newDir, "src/same.cpp") + "\n" + new File(newDir, "src/shape.cpp") + "\n");
    File cdf = new File(tmp.getRoot(), "c.csv"), html = new File(tmp.getRoot(), "html");
    // The first run writes bold.kpm and bnew.kpm. The second reads copies of them, so the base
    // directories come from the project files.
    String[][] runs = {
        {"-files", oldList.getPath(), newList.getPath(), "-basedirs", oldDir.getPath(), newDir.getPath(), "-cdf", cdf.getPath(),
          "-html", html.getPath(), tmp.getRoot() + "/bold", tmp.getRoot() + "/bnew"},
        {"-cdf", cdf.getPath(), tmp.getRoot() + "/cold", tmp.getRoot() + "/cnew"}};
    Project.progressHandler = null;   // as in a PMBatch process
    for (String[] args : runs) {
      // Only the second run has four arguments.
      if (args.length == 4)
        for (String v : new String[] {"old", "new"})
          Files.copy(new File(tmp.getRoot(), "b" + v + ".kpm").toPath(), new File(tmp.getRoot(), "c" + v + ".kpm").toPath());
      PMBatch batch = new PMBatch(args);
      assertTrue(batch.parseArguments(args));
      // Batch mode is reset in finally so a failing run does not leave it set for later tests.
      KrakatauInformation.setBatchMode(true);
      try { batch.go(0, 1); } finally { KrakatauInformation.setBatchMode(false); }
      // Project LADD 6 and LDEL 5 are shape.cpp's 4 and 3, plus two lines each of added.cpp and
      // gone.cpp; their shared "}" cancels. LOC is 18 against 17. The unchanged same.cpp and the
      // deleted gone.cpp get no file row.
      assertEquals(String.join("\n",
          "\"PROJECT\",\"HIERARCHICAL NAME\",\"DEPTH\",\"STATUS\",\"LADD\",\"LDEL\",\"BLOC\",\"CLOC\",\"LOC\",\"NOC\",\"NOF\",\"NOM\"",
          "\"" + new File(args[args.length - 1]).getName() + ".kpm\",\"/\",0,\"Changed\",6.0,5.0,0.0,0.0,1.0,0.0,0.0,0.0",
          "",
          "\"FILE\",\" \",\"STATUS\",\"LADD\",\"LDEL\",\"BLOC\",\"CLOC\",\"LOC\",\"NOC\",\"NOM\"",
          "\"" + new File(newDir, "src/added.cpp") + "\",,\"New\",0,0,0.0,0.0,3.0,0.0,1.0",
          "\"" + new File(newDir, "src/shape.cpp") + "\",,\"Changed\",4.0,3.0,0.0,0.0,1.0,0.0,0.0",
          ""), String.join("\n", Files.readAllLines(cdf.toPath())));
    }
    assertTrue(new String(Files.readAllBytes(new File(html, "File_D_1.html").toPath())).contains(new File(oldDir, "src/gone.cpp").getPath()));

    State ldel = MetricInformation.getStates(1, 10, 1)[1];   // LADD 6, LDEL 5
    // Only LDEL gets an active upper bound, and its 5 exceeds 1. LADD, with no active bound, is
    // left off the violations page.
    ldel.setUBound(1);
    ldel.setUBoundActive(true);
    String page;
    // The bound is switched off again in finally so the later pages see none.
    try { page = projectPage(true, 0); } finally { ldel.setUBoundActive(false); }
    assertTrue(page.contains("LDEL") && !page.contains("LADD"));
    page = projectPage(false, 1);
    assertTrue(page.contains("Differences") && page.contains("LOC") && !page.contains("Changes"));
    // With the project's stored value of type 1501 gone, its cell comes out blank.
    OurSQL.executeQuery("delete from metric where symID=1 and mttID=1501");
    assertTrue(projectPage(false, 0).contains("LADD</td>\n\n<td BGCOLOR=#99FFAA>&nbsp;</td>"));
  }

  /** An empty base directory leaves the files their full names. */
  @Test public void emptyBaseDirectory() {
    PMProject p = new PMProject();
    // "/a/b" gives 5: its four characters plus the separator before the file names.
    assertEquals(0, p.getBaseDirLen());
    p.setBaseDir("/a/b");
    assertEquals(5, p.getBaseDirLen());
  }
}
