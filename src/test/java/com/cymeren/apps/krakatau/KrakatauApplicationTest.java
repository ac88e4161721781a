/*
 * GUI tests that start Krakatau through its main and check what its window, project tree, dialogs
 * and project files hold after each user action. Each test calls start first, which sets the
 * shared win and app fields. Modal dialogs are answered by polling threads from onDialog, answer
 * and choose. These must be set up before the menu or popup call that opens the dialog, because
 * that call blocks in invokeAndWait until the dialog closes. Messages the answered dialogs showed
 * collect in said. After each test the pollers are interrupted and every window is disposed.
 */
package com.cymeren.apps.krakatau;

import static com.cymeren.GuiSearch.all;
import static com.cymeren.GuiSearch.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.application.progress.ProgressObserver;
import com.cymeren.framework.application.progress.ProgressSupplier;
import com.cymeren.framework.information.ApplicationInformation;
import com.cymeren.framework.project.creation.EditorFileChooserUI;
import com.cymeren.framework.project.tree.ProjectTreeListener;
import com.cymeren.framework.utilities.FileChooserFactory;
import com.cymeren.framework.widgets.MyJFileChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Starts Krakatau through its main, as the README command does, and drives
 * its main window through the menu items, the tree's popup and the dialogs.
 * Modal dialogs are answered from another thread in the event thread.
 */
public class KrakatauApplicationTest {
  /**
   * Each test gets a fresh folder; it holds the sources, the .kpj files and the log directory that
   * start points to.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * A dialog that no poller answers leaves menu or popup blocked in invokeAndWait; this rule ends
   * such a test after 60 seconds instead.
   */
  @Rule public Timeout timeout = Timeout.seconds(60);

  /**
   * Saved before any test and restored after all of them, because start redirects the log
   * directory to each test's temporary folder.
   */
  private static File theLogDir;
  /**
   * Written from the event thread by dialog steps and read by the test thread, so it uses a
   * copy-on-write list.
   */
  private final List<String> said = new CopyOnWriteArrayList<String>();
  /**
   * Every poller started by onDialog, kept so closeWindows can stop any that never found its
   * dialog.
   */
  private final List<Thread> pollers = new ArrayList<Thread>();
  private KrakatauApplicationWindow win;
  private KrakatauApplication app;
  private File src;

  @BeforeClass public static void keepLogDir() { theLogDir = ApplicationInformation.getLogDir(); }

  @AfterClass public static void restoreLogDir() { ApplicationInformation.setLogDir(theLogDir); }

  @Before public void sources() throws Exception {
    src = tmp.newFolder("src");
    // Five sources, two of them in subdirectories; write creates the missing parent directories.
    for (String f : new String[] {"a.cpp", "b.h", "readme.txt", "sub/c.cpp", "lib/d.cpp"}) write(new File(src, f), "int x;\n");
  }

  @After public void closeWindows() {
    // An interrupted poller leaves its sleep through InterruptedException and returns.
    for (Thread t : pollers) t.interrupt();
    for (Window w : Window.getWindows()) w.dispose();
  }

  /** Starts Krakatau as a new run would, with its history and dialog files in the temporary folder. */
  private void start(String... args) {
    // Clears the evaluation flag first, so that an earlier start with -eval in the same test does
    // not carry over into the next start.
    KrakatauInformation.setEvaluation(false);
    ApplicationInformation.setLogDir(tmp.getRoot());
    KrakatauApplication.main(args);
    // main leaves the window it built in a static field; its project handler is the application
    // object the tests query.
    win = KrakatauApplication.krakWindow;
    app = (KrakatauApplication) win.projectHandler;
  }

  private static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
  }

  /** A project file holding a.cpp and a subproject "lib" holding lib/d.cpp. */
  private File kpj(String name) throws Exception {
    File f = new File(tmp.getRoot(), name + ".kpj");
    write(f, ApplicationInformation.getApplicationCode() + "\n\n" + new File(src, "a.cpp") + "\n#BEGIN_SUB\nlib\n#ENABLED\n"
        + new File(src, "lib/d.cpp") + "\n#END_SUB\n");
    return f;
  }

  private static JTextField field(Container c, int n) { return all(c, JTextField.class).get(n); }

  /** Runs the steps in the event thread once a dialog with the given title shows. */
  private void onDialog(final String title, final Consumer<Container> steps) {
    Thread t = new Thread() {
      public void run() {
        // 600 polls, 50 ms apart, give the dialog about 30 seconds to appear. If it never shows
        // up, the thread ends silently and the test fails on its assertions.
        for (int i = 0; i < 600; i++) {
          for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
              // The steps run later on the event thread, inside the modal dialog's own event loop.
              // The poller then ends, so it answers a single showing of the dialog only.
              SwingUtilities.invokeLater(() -> steps.accept((Container) w));
              return;
            }
          try { Thread.sleep(50); } catch (InterruptedException e) { return; }
        }
      }
    };
    // A daemon thread, so a poller still waiting cannot keep the JVM alive.
    t.setDaemon(true);
    t.start();
    pollers.add(t);
  }

  /** Notes the message of the option pane with the given title and presses one of its buttons. */
  private void answer(String title, String button) {
    // Records the first option pane's message as a string before pressing, so tests can compare
    // said with the exact text shown.
    onDialog(title, d -> { said.add(all(d, JOptionPane.class).get(0).getMessage().toString()); press(d, button); });
  }

  /** Types the path into the file chooser that opens next and presses its Open button. */
  private void choose(File f) {
    // Matches any dialog titled Open: the project file chooser as well as the Add File, Add Dir
    // and Add Subproject choosers.
    onDialog("Open", d -> { field(d, 0).setText(f.getPath()); press(d, "Open"); });
  }

  /** Clicks the menu item in the event thread, as a user does; dialogs it opens block there. */
  private void menu(String menu, String item) throws Exception {
    JMenuBar bar = win.getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++)
      if (bar.getMenu(i).getText().equals(menu)) {
        JMenu m = bar.getMenu(i);
        // Every top-level menu with this text is searched. The press happens inside invokeAndWait,
        // so this returns only after the action and any modal dialog it opened have finished.
        SwingUtilities.invokeAndWait(() -> press(m, item));
      }
  }

  /** Selects the node and clicks an item of its popup menu in the event thread. */
  private void popup(TreeNode node, String item) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // The node is selected first, as a right-click would do, before the popup's action runs.
      win.theMainTree.setSelectionPath(new TreePath(win.theTreeModel.getPathToRoot(node)));
      for (MouseListener l : win.theMainTree.getMouseListeners())
        if (l instanceof ProjectTreeListener) press(((ProjectTreeListener) l).createFilePopupMenu((MutableTreeNode) node), item);
    });
  }

  /** Runs File > New Project through the first page, the given method, its page and Finish. */
  private KrakatauProject newProject(String method, Consumer<Container> page) throws Exception {
    onDialog("Create New Project...", d -> {
      // On the first page, field 0 takes the target directory and field 1 the name. "Select
      // Directory" becomes Select_Directory, which gives Select_Directory.kpj in the temporary
      // folder.
      field(d, 0).setText(tmp.getRoot().getPath());
      field(d, 1).setText(method.replace(' ', '_'));
      press(d, "Next");
      press(d, method);
      press(d, "Next");
      page.accept(d);
      press(d, "Finish");
    });
    menu("File", "New Project");
    // The project that Finish just created is read back once the menu call returns.
    return app.currentProject;
  }

  private static List<String> names(Vector files) {
    List<String> names = new ArrayList<String>();
    // The raw Vector holds File objects; only their last name element is kept.
    for (Object f : files) names.add(((File) f).getName());
    return names;
  }

  @Test public void eachEditionHasItsTitleMenusAndToolbar() {
    // The first run passes three options; the second passes none, which gives the default edition.
    String[][] editions = {{"-java", "-pro", "-eval"}, {}};
    String[] expected = {"Krakatau Professional for Java ** EVALUATION ** [File, Metrics, Help] 6",
        "Krakatau Lite for C/C++ [File, Metrics, Preferences, Help] 7"};
    for (int i = 0; i < editions.length; i++) {
      start(editions[i]);
      List<String> menus = new ArrayList<String>();
      for (int m = 0; m < win.getJMenuBar().getMenuCount(); m++) menus.add(win.getJMenuBar().getMenu(m).getText());
      // Title, menu names and toolbar button count are joined into one string so that one
      // assertion covers all three.
      assertEquals(expected[i], win.getTitle() + " " + menus + " " + all(win.getApplicationToolBar(), JButton.class).size());
    }
  }

  @Test public void newProjectFromADirectoryJoinsTheTreeAsCurrent() throws Exception {
    start();
    // Registered before the wizard because its page presses Finish with no directory typed. The
    // dialog this raises is answered with OK, and only then is the directory entered for the outer
    // Finish.
    answer("No Directory Selected", "OK");
    KrakatauProject p = newProject("Select Directory", d -> {
      press(d, "Finish");
      field(d, 0).setText(src.getPath());
    });
    assertEquals("[Please select the source directory.]", said.toString());
    assertEquals(new File(tmp.getRoot(), "Select_Directory.kpj"), p.getProjectFile());
    // Four of the five source files end up in the project.
    assertEquals(4, p.getFileCount());
    assertSame(p, app.rootProject.getChildAt(0));
    assertSame(p, win.theMainTree.getSelectionPath().getLastPathComponent());
  }

  @Test public void newProjectFromChosenFilesTakesAllFilesToo() throws Exception {
    start();
    KrakatauProject p = newProject("Select Files", d -> {
      JFileChooser c = all(d, JFileChooser.class).get(0);
      c.setSelectedFiles(new File[] {new File(src, "a.cpp")});
      press(d, "Add");
      // a.cpp is added under the chooser's starting filter; readme.txt only after switching to the
      // accept-all filter.
      c.setFileFilter(c.getAcceptAllFileFilter());
      c.setSelectedFiles(new File[] {new File(src, "readme.txt")});
      press(d, "Add");
    });
    assertEquals("[a.cpp, readme.txt]", names(p.getContents()).toString());
    // A chooser made afterwards does not carry the wizard's editor UI.
    assertFalse(new JFileChooser().getUI() instanceof EditorFileChooserUI);
  }

  @Test public void newProjectImportsAVisualCppProjectAndWorkspace() throws Exception {
    start();
    File vc = tmp.newFolder("vc");
    write(new File(vc, "hello.cpp"), "");
    write(new File(vc, "hello.h"), "");
    write(new File(vc, "lib/lib.cpp"), "");
    write(new File(vc, "hello.dsp"), dsp("hello", "hello.cpp", "hello.h"));
    write(new File(vc, "lib/lib.dsp"), dsp("lib", "lib.cpp"));
    // The workspace lists both .dsp files, one of them in the lib subdirectory, with CRLF line
    // ends.
    write(new File(vc, "all.dsw"), "Project: \"hello\"=.\\hello.dsp - Package Owner=<4>\r\nProject: \"lib\"=.\\lib\\lib.dsp - Package Owner=<4>\r\n");
    String[] imported = new String[2];
    for (int i = 0; i < 2; i++) {
      File f = new File(vc, i == 0 ? "hello.dsp" : "all.dsw");
      KrakatauProject p = newProject("Import Project", d -> {
        field(d, 0).setText(f.getPath());
        press(d, "Next");
        // Picks list indices 1 and 3 on the import page before Finish.
        all(d, JList.class).get(0).setSelectedIndices(new int[] {1, 3});
      });
      imported[i] = "";
      // Each subproject's text is concatenated with its file names, e.g. "lib.dsp[lib.cpp]".
      for (Object s : p.getSubProjects()) imported[i] += s + "" + names(((KrakatauProject) s).getContents());
    }
    assertEquals("hello.dsp[hello.cpp, hello.h]", imported[0]);
    assertEquals("hello.dsp[hello.cpp, hello.h]lib.dsp[lib.cpp]", imported[1]);
  }

  private static String dsp(String name, String... sources) {
    // Builds a .dsp with CRLF lines: the target type header, messages naming a Release and a Debug
    // configuration, then one SOURCE line per file inside a "Source Files" group.
    String s = "# TARGTYPE \"Win32 (x86) Console Application\" 0x0103\r\n!MESSAGE Possible choices for configuration are:\r\n!MESSAGE \r\n"
        + "!MESSAGE \"" + name + " - Win32 Release\" (based on)\r\n!MESSAGE \"" + name + " - Win32 Debug\" (based on)\r\n"
        + "!MESSAGE \r\n# Begin Group \"Source Files\"\r\n";
    for (String f : sources) s += "SOURCE=.\\" + f + "\r\n";
    return s + "# End Group\r\n";
  }

  @Test public void fileMenuOpensSavesClosesReopensAndAsksBeforeExit() throws Exception {
    start();
    File a = kpj("a"), b = kpj("b");
    choose(a);
    menu("File", "Open Project");
    KrakatauProject p = app.currentProject;
    assertEquals(a, p.getProjectFile());
    p.addFile(new File(src, "b.h"));
    menu("File", "Save Project");
    assertTrue(new String(Files.readAllBytes(a.toPath())).contains(new File(src, "b.h").getPath()));
    ResultSet rs = p.executeQuery("select count(*) from sourcefile");
    rs.next();
    // Three source rows: a.cpp and lib/d.cpp from the .kpj, plus the added b.h.
    assertEquals(3, rs.getInt(1));
    menu("File", "Close Project");
    assertEquals(0, app.rootProject.getChildCount());

    // The recent-projects entry for a.kpj, with two spaces after the number; it reopens the saved
    // file with b.h in it.
    menu("File", "1:  a.kpj");
    assertEquals("[a.cpp, b.h]", names(app.currentProject.getContents()).toString());
    choose(b);
    menu("File", "Open Project");
    app.currentProject.addFile(new File(src, "b.h"));
    // Exit finds b changed and asks; Cancel keeps the application running and records the prompt
    // text.
    answer("Project has changed", "Cancel");
    menu("File", "Exit");
    assertEquals("[Save changes to b.kpj.]", said.toString());
    answer("Project has changed", "Cancel");
    // A second poller answers the prompt that closeApplication raises, because each poller handles
    // one dialog only.
    SwingUtilities.invokeAndWait(() -> app.closeApplication());
    OurSQL.queryControl("select count(*) from project").close();   // the database stays open after Cancel
  }

  @Test public void treePopupAddsDisablesDeletesAndRemoves() throws Exception {
    start();
    File f = kpj("t");
    app.openProject(f.getPath());
    KrakatauProject p = app.currentProject;
    choose(new File(src, "b.h"));
    popup(p, "Add File...");
    choose(new File(src, "sub"));
    popup(p, "Add Dir...");
    choose(new File(src, "lib"));
    popup(p, "Add Subproject...");
    assertEquals("[a.cpp, b.h, c.cpp]", names(p.getContents()).toString());
    // The added lib directory becomes a second subproject beside the one named lib in the .kpj.
    assertEquals("[lib, lib]", p.getSubProjects().toString());

    KrakatauProject lib = (KrakatauProject) p.getSubProjects().elementAt(0);
    // Cleared first so that the assertion shows Disable itself marks the project changed.
    p.setHasChanged(false);
    popup(lib, "Disable");
    assertTrue(lib.isDisabled() && p.hasChanged());
    menu("File", "Save Project");
    assertTrue(new String(Files.readAllBytes(f.toPath())).contains("#DISABLED"));
    ResultSet rs = p.executeQuery("select count(*) from sourcefile");
    rs.next();
    assertEquals("a.cpp, b.h, c.cpp and the enabled lib's d.cpp", 4, rs.getInt(1));
    popup(lib, "Enable");
    assertFalse(lib.isDisabled());

    answer("Confirm Delete", "Yes");
    // Subprojects come before files among the children, so the index equal to the subproject count
    // is the first file, a.cpp.
    popup(p.getChildAt(p.getSubProjectCount()), "Delete");
    assertEquals("[b.h, c.cpp]", names(p.getContents()).toString());
    answer("Confirm Remove", "Yes");
    // Both dialogs that Remove raises are answered: confirm the removal, then decline to save the
    // changes.
    answer("Project has changed", "No");
    popup(p, "Remove");
    assertEquals(0, app.rootProject.getChildCount());
  }

  @Test public void projectPreferencesKeepTheTranslationFileInTheKpj() throws Exception {
    start();
    File f = kpj("t");
    app.openProject(f.getPath());
    KrakatauProject p = app.currentProject;
    menu("Preferences", "Project Preferences");
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof PreferencesDialog) {
          field(w, 0).setText(new File(src, "readme.txt").getPath());
          press(w, "Ok");
        }
    });
    assertTrue(p.hasChanged());
    menu("File", "Save Project");
    // The absolute path is written into the line that kpj left empty.
    assertEquals(new File(src, "readme.txt").getAbsolutePath(), Files.readAllLines(f.toPath()).get(1));
  }

  @Test public void helpIndexShowsTheHelpSetAndAboutNamesTheEdition() throws Exception {
    // Options picking C/C++ and the Personal Use edition, which the About label must name.
    start("-cpp", "-pu");
    menu("Help", "Index");
    List<JHelp> help = new ArrayList<JHelp>();
    for (Window w : Window.getWindows()) if (w.isShowing() && w instanceof Help) help.addAll(all(w, JHelp.class));
    assertEquals("Krakatau Help", help.get(0).getModel().getHelpSet().getTitle());
    // The second label of the About dialog holds the product line.
    onDialog("About", d -> { said.add(all(d, JLabel.class).get(1).getText()); press(d, "OK"); });
    menu("Help", "About");
    assertEquals("[Product: Krakatau Personal Use for C/C++]", said.toString());
  }

  @Test public void filesOnlyChooserTakesClicksOnADirectoryBeforeAnyFile() throws Exception {
    // The chooser is never shown; it is sized so that its list can lay out and hold rows.
    MyJFileChooser c = FileChooserFactory.getFileChooser("21");
    c.setCurrentDirectory(src);
    c.setSize(600, 400);
    JList<?> list = all(c, JList.class).get(0);
    File sub = new File(src, "sub");
    int[] at = {-1};
    // Waits until the directory listing, loaded outside the test thread, contains sub. Only the
    // test timeout bounds this loop.
    while (at[0] < 0) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> {
        c.validate();
        for (int i = 0; i < list.getModel().getSize(); i++) if (sub.equals(list.getModel().getElementAt(i))) at[0] = i;
      });
    }
    SwingUtilities.invokeAndWait(() -> {
      Point p = list.indexToLocation(at[0]);
      // Sends a single click and then a double click, 2 px inside the row, straight to the list as
      // mouse events.
      for (int n = 1; n <= 2; n++) list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, p.x + 2, p.y + 2, n, false, MouseEvent.BUTTON1));
    });
    assertEquals(sub, c.getCurrentDirectory());
  }

  @Test public void waitForProgressReturnsOnceTheMessageDialogStops() throws Exception {
    start();
    win.startProgress();
    win.setProgress(50);
    win.stopProgress();
    // waitForProgress runs in its own daemon thread so that a wait that never returns fails the
    // test after 5 s instead of hanging it.
    Thread waiter = new Thread(win::waitForProgress);
    waiter.setDaemon(true);
    waiter.start();
    waiter.join(5000);
    assertFalse(waiter.isAlive());
  }

  @Test public void progressObserverStopsAtTheSuppliersMaximum() throws Exception {
    start();
    // The supplier reports progress 10 out of 0..10 at once and no stages, so the observer thread
    // should finish almost immediately.
    ProgressObserver observer = new ProgressObserver(win, new ProgressSupplier() {
      public boolean isStagedProgress() { return false; }
      public int getProgress() { return 10; }
      public int getStageProgress() { return 0; }
      public String getStageName() { return ""; }
      public int getStageProgressMinimum() { return 0; }
      public int getStageProgressMaximum() { return 10; }
      public int getProgressMinimum() { return 0; }
      public int getProgressMaximum() { return 10; }
    }, false);
    observer.start();
    observer.join(5000);
    assertFalse(observer.isAlive());
  }

  /** A point inside the node's row of the tree. */
  private Point row(TreeNode node) {
    Rectangle r = win.theMainTree.getPathBounds(new TreePath(win.theTreeModel.getPathToRoot(node)));
    // 5 px right of the row's left edge and halfway down, in tree coordinates; drag adds the
    // tree's screen position.
    return new Point(r.x + 5, r.y + r.height / 2);
  }

  /**
   * Presses the mouse at a point of the tree, moves it to another and releases it there, as a user drags,
   * and lets the drop end; fails on anything the tree threw meanwhile.
   */
  private void drag(Point from, Point to) throws Exception {
    List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
    Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
    // Exceptions that escape the event thread during the drag go to the default handler, so a
    // collecting handler is installed for its duration.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
    try {
      Point at = win.theMainTree.getLocationOnScreen();
      Robot mouse = new Robot();
      mouse.setAutoDelay(30);
      mouse.mouseMove(at.x + from.x, at.y + from.y);
      mouse.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      // Moves in ten equal steps so the drag gesture starts; for example, from y 20 to 60 the
      // pointer passes 24, 28, … 60.
      for (int i = 1; i <= 10; i++) mouse.mouseMove(at.x + from.x + (to.x - from.x) * i / 10, at.y + from.y + (to.y - from.y) * i / 10);
      mouse.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
      mouse.waitForIdle();
      // Gives the drop time to finish between two waits for the event queue to empty.
      Thread.sleep(1000);
      mouse.waitForIdle();
    } finally {
      // Restored even when the Robot fails, so later tests keep the normal handler.
      Thread.setDefaultUncaughtExceptionHandler(old);
    }
    assertEquals("[]", thrown.toString());
  }

  /** Opens a.kpj and b.kpj and shows the file of a's subproject lib. */
  private KrakatauProject[] twoProjectsShowingLib() throws Exception {
    app.openProject(kpj("a").getPath());
    KrakatauProject a = app.currentProject;
    app.openProject(kpj("b").getPath());
    // b is current as it was opened last; lib is a's first child, since subprojects come before
    // files.
    KrakatauProject lib = (KrakatauProject) a.getChildAt(0), b = app.currentProject;
    // Expands down to d.cpp so that its row has bounds to drag from.
    SwingUtilities.invokeAndWait(() -> win.theMainTree.makeVisible(new TreePath(win.theTreeModel.getPathToRoot(lib.getChildAt(0)))));
    return new KrakatauProject[] {a, lib, b};
  }

  @Test public void treeDragMovesAFileToAnotherProject() throws Exception {
    start();
    KrakatauProject[] p = twoProjectsShowingLib();
    TreeNode d = p[1].getChildAt(0);
    drag(row(d), row(p[2]));
    // d.cpp leaves lib and is listed first in b, before a.cpp.
    assertEquals("[] [d.cpp, a.cpp]", names(p[1].getContents()) + " " + names(p[2].getContents()));
    assertSame(p[2], d.getParent());
  }

  @Test public void treeDropOnItsOwnProjectOrBelowTheRowsKeepsTheFile() throws Exception {
    start();
    KrakatauProject[] p = twoProjectsShowingLib();
    TreeNode d = p[1].getChildAt(0);
    Rectangle last = win.theMainTree.getRowBounds(win.theMainTree.getRowCount() - 1);
    // A point 20 px below the last row, where there is no node.
    Point below = new Point(5, last.y + last.height + 20);
    // Three drags that must all leave the file in place: onto its own project, onto empty space,
    // and from empty space onto b.
    drag(row(d), row(p[1]));
    drag(row(d), below);
    drag(below, row(p[2]));
    assertEquals("[d.cpp] [a.cpp]", names(p[1].getContents()) + " " + names(p[2].getContents()));
    assertSame(p[1], d.getParent());
  }
}
