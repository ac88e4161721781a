/*
 * Tests the metrics window's reports against a two-file C++ project that is analysed once for the
 * whole class. After analysis, bounds are set on three metrics, and each test then creates one
 * report format through the window while a background thread answers the file chooser. Setup must
 * run in this order: database open, project written and analysed, metric information initialised,
 * bounds stored, then the window and result tables built. Every test shares the static window and
 * temporary folder. Expected CSV text and leading HTML cells follow from the sample sources and
 * the bounds.
 */
package com.cymeren.apps.krakatau.metrics.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.MetricDisplayWindow;
import com.cymeren.apps.krakatau.metrics.StateSupplier;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;
import com.cymeren.apps.krakatau.project.KrakatauProject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportTest {
  /**
   * Held statically rather than as a rule, so the folder is created and deleted by hand in the
   * class setup and teardown, and all tests write into the same directory.
   */
  static TemporaryFolder tmp = new TemporaryFolder();
  static String dir;
  static MetricDisplayWindow window;

  /** Analyses a.cpp and a.h (pro edition) with bounds on project, file and method metrics, as the metrics window holds them. */
  @BeforeClass public static void analyse() throws Exception {
    tmp.create();
    dir = tmp.getRoot().getAbsolutePath();
    // The instance is not kept; it is created only for what its constructor sets up before the
    // database is opened.
    new KrakatauInformation(0, 0);
    OurSQL.open();
    KrakatauProject p = new KrakatauProject();
    p.setProjectFile(new File(dir, "p.kpj"));
    // a.cpp has nine lines, the LOC of 9 the reports expect, and defines the two methods
    // Shape::area and tiny.
    p.addFile(write("a.cpp", "#include \"a.h\"\n\nint Shape::area() {\n  if (w > 0 && h > 0)\n    return w * h;\n  return 0;\n}\n\nint tiny() { return 1; }\n"));
    p.addFile(write("a.h", "// a shape\nclass Shape {\npublic:\n  int w, h;\n  int area();\n};\n"));
    p.writeToDatabase();
    KrakatauInformation.setBatchMode(true);
    p.applyMetrics();
    // Must come before the bound calls, which read each metric's state through
    // MetricInformation.getState.
    MetricInformation.initialise("metric");
    bound(1001, 10, true);  // project LOC 15
    bound(4001, 7, true);   // a.cpp 9, a.h 6
    bound(7004, 2, false);  // CC: Shape::area 3, tiny 1
    MetricInformation.buildMetricsUsedMap();
    window = new MetricDisplayWindow(p);
    MetricInformation.buildResultTables(p);
  }

  @AfterClass public static void tearDown() {
    window.dispose();
    tmp.delete();
  }

  static File write(String name, String text) throws Exception {
    File f = new File(dir, name);
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  /**
   * Fetches the metric's state, sets and activates only the requested bound, and stores the state
   * back through StateSupplier. For example, bound(7004, 2, false) gives CC a lower bound of 2, so
   * tiny with CC 1 becomes the one violating method.
   */
  static void bound(int id, double value, boolean upper) throws Exception {
    State s = MetricInformation.getState(id);
    if (upper) { s.setUBound(value); s.setUBoundActive(true); }
    else { s.setLBound(value); s.setLBoundActive(true); }
    StateSupplier.setState(s);
  }

  /**
   * Depth-first search that checks each child before descending into it and returns the first
   * component of the type, or null when there is none.
   */
  static <T> T find(Container c, Class<T> type) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) return type.cast(k);
      T t = k instanceof Container ? find((Container) k, type) : null;
      if (t != null) return t;
    }
    return null;
  }

  /** Creates a report from the metrics window, answering its file chooser with the given name as a user does. */
  static void report(int format, final String name) throws Exception {
    // Started before createReport so that it can answer a chooser the call waits on. It polls
    // every 100 ms and ends after answering one chooser.
    Thread user = new Thread() {
      public void run() {
        try {
          while (true) {
            for (Window w : Window.getWindows()) {
              // Only dialogs that are showing are searched, so an earlier, already closed chooser
              // is not answered again.
              final JFileChooser c = w.isShowing() && w instanceof JDialog ? find((JDialog) w, JFileChooser.class) : null;
              if (c != null) {
                // The text and the click are applied on the event thread, and invokeAndWait
                // finishes them before the thread ends.
                SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                  find(c, JTextField.class).setText(name);
                  // The approve button is found by comparing each button's text with the UI's
                  // approve text. Every button with that text is clicked.
                  for (JButton b : buttons(c, new ArrayList<JButton>()))
                    if (b.getText() != null && b.getText().equals(c.getUI().getApproveButtonText(c))) b.doClick();
                } });
                return;
              }
            }
            Thread.sleep(100);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    // As a daemon it cannot keep the JVM alive if no chooser ever appears, and the join below
    // waits at most ten seconds.
    user.setDaemon(true);
    user.start();
    window.createReport(format);
    user.join(10000);
  }

  /**
   * Gathers every JButton at any depth into the given list and returns that list. A button is
   * itself a Container, so it is searched too.
   */
  static List<JButton> buttons(Container c, List<JButton> all) {
    for (Component k : c.getComponents()) {
      if (k instanceof JButton) all.add((JButton) k);
      if (k instanceof Container) buttons((Container) k, all);
    }
    return all;
  }

  static String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()));
  }

  /** The cells of an HTML page as text, one a line */
  static String cells(String name) throws Exception {
    // The first pattern drops everything up to the first h2 tag and then every tag. The second
    // turns each run of whitespace holding a newline into one newline. For example, "<td>2</td>\n
    // <td>0</td>" becomes "2\n0". Entities such as &lt; stay as text, and the tests use them to
    // mark where a table ends.
    return read(name).replaceAll("(?s)^.*?<h2>|<[^>]*>", "").replaceAll("[ \t]*\n[ \t\n]*", "\n").trim();
  }

  @Test public void cdfReportListsEveryCategorySymbolAndValue() throws Exception {
    // The name has no extension, yet all.csv is read back, so the report is expected to add .csv.
    // The violation test passes viol.csv and reads that same name.
    report(Report.CDF_FORMAT, dir + "/all");
    assertEquals("\"PROJECT\",\"HIERARCHICAL NAME\",\"DEPTH\",\"BLOC\",\"CLOC\",\"LOC\",\"NOC\",\"NOF\",\"NOM\"\n"
        + "\"p.kpj\",\"/\",0,2.0,1.0,15.0,1.0,2.0,2.0\n\n"
        + "\"FILE\",\" \",\"BLOC\",\"CLOC\",\"LOC\",\"NOC\",\"NOM\"\n"
        + "\"" + dir + "/a.cpp\",\" \",2.0,0.0,9.0,0.0,2.0\n"
        + "\"" + dir + "/a.h\",\" \",0.0,1.0,6.0,1.0,0.0\n\n"
        + "\"CLASS\",\"FILENAME\",\"BLOC\",\"CLOC\",\"LOC\",\"NOM\"\n"
        + "\"Shape\",\"" + dir + "/a.h\",0.0,0.0,5.0,1.0\n\n"
        + "\"METHOD\",\"FILENAME\",\"BLOC\",\"CC\",\"CLOC\",\"LOC\"\n"
        + "\"tiny\",\"" + dir + "/a.cpp\",0.0,1.0,0.0,1.0\n"
        + "\"Shape::area\",\"" + dir + "/a.cpp\",0.0,3.0,0.0,5.0\n\n", read("all.csv"));
  }

  /**
   * Only columns of violated metrics hold values. The project's LOC of 15 exceeds 10, a.cpp's 9
   * exceeds 7, and tiny's CC of 1 is below 2. a.h (LOC 6) and the class Shape violate nothing, so
   * they are absent.
   */
  @Test public void violatingCdfReportListsOnlyViolatingValues() throws Exception {
    report(Report.VIOL_CDF_FORMAT, dir + "/viol.csv");
    assertEquals("\"PROJECT\",\"LOC\",\"NOF\",\"BLOC\",\"NOC\",\"NOM\",\"CLOC\"\n"
        + "\"p.kpj\",15.0,,,,,\n\n"
        + "\"FILE\",\"LOC\",\"CLOC\",\"BLOC\",\"NOC\",\"NOM\"\n"
        + "\"" + dir + "/a.cpp\",9.0,,,,\n\n"
        + "\"METHOD\",\"LOC\",\"CLOC\",\"BLOC\",\"CC\"\n"
        + "\"tiny\",,,,1.0\n\n", read("viol.csv"));
  }

  @Test public void htmlReportWritesProjectAndCategoryPagesWithLogo() throws Exception {
    // The HTML formats take a directory name, so the directory is made before the report is
    // written into it.
    new File(dir, "html").mkdir();
    report(Report.HTML_FORMAT, dir + "/html");
    assertTrue(new File(dir, "html/pslogo.gif").isFile());
    assertTrue(cells("html/Project1.html").startsWith("Project\nBLOC\n2\nCLOC\n1\nLOC\n15\nNOC\n1\nNOF\n2\nNOM\n2\n"));
    assertTrue(cells("html/File1.html").startsWith("File\nName\nBLOC\nCLOC\nLOC\nNOC\nNOM\n"
        + dir + "/a.cpp\n2\n0\n9\n0\n2\n" + dir + "/a.h\n0\n1\n6\n1\n0\n&lt;"));
    assertTrue(cells("html/Class1.html").startsWith("Class\nFilename\nName\nBLOC\nCLOC\nLOC\nNOM\n" + dir + "/a.h\nShape\n0\n0\n5\n1\n&lt;"));
    assertTrue(cells("html/Method1.html").startsWith("Method\nFilename\nName\nBLOC\nCC\nCLOC\nLOC\n"
        + dir + "/a.cpp\nShape::area\n0\n3\n0\n5\n" + dir + "/a.cpp\ntiny\n0\n1\n0\n1\n&lt;"));
  }

  @Test public void violatingHtmlReportListsViolatingSymbolsOfEveryCategory() throws Exception {
    new File(dir, "vhtml").mkdir();
    report(Report.VIOL_HTML_FORMAT, dir + "/vhtml");
    assertTrue(cells("vhtml/Project1.html").startsWith("Project\nLOC\n15\nDocumentation"));
    assertTrue(cells("vhtml/File1.html").startsWith("File\nName\nBLOC\nCLOC\nLOC\nNOC\nNOM\n" + dir + "/a.cpp\n2\n0\n9\n0\n2\n&lt;"));
    // Shape has no violated metric, so the class page only states that there are none.
    assertTrue(cells("vhtml/Class1.html").startsWith("Class\nNo Violations\n"));
    assertTrue(cells("vhtml/Method1.html").startsWith("Method\nFilename\nName\nBLOC\nCC\nCLOC\nLOC\n" + dir + "/a.cpp\ntiny\n0\n1\n0\n1\n&lt;"));
  }

  @Test public void violationsModelSortsByAMetric() throws Exception {
    // Under the lower CC bound of 2, tiny (CC 1) is the only violating method, so the model holds
    // one element.
    MetricReportModel m = new MetricReportModel("resultMethod", 7004, "SORT_ASCENDING", 7, true, 1);
    assertEquals(1, m.getSize());
    assertEquals("tiny", m.getElementAt(0).getName());
  }

  @Test public void alarmReportCountsMeasuredAndAlarmedSymbols() throws Exception {
    report(Report.ALARM_FORMAT, dir + "/alarm");
    String text = cells("alarm.html");
    // Of the two files, only a.cpp exceeds the LOC upper limit of 7, giving 1 of 2 alarmed and
    // 50%. CC likewise alarms one of two methods against its lower limit of 2.
    assertTrue(text, text.contains("Project Summary\nMetric\nValue\nNOF\n2\nLOC\n15\nNOC\n1\nNOM\n2\nCLOC\n1\n"));
    assertTrue(text, text.contains("File Results\nMetric\nAlarmed\nMeasured\nPercentage\nLower Limit\nUpper Limit\n"
        + "BLOC\n0\n2\n0%\nN/A\nN/A\nCLOC\n0\n2\n0%\nN/A\nN/A\nLOC\n1\n2\n50%\nN/A\n7\n"));
    assertTrue(text, text.contains("\nCC\n1\n2\n50%\n2\nN/A\n"));
  }

  @Test public void emetricsReportGetsTheHtmlName() throws Exception {
    report(Report.H1_FORMAT, dir + "/single");
    assertTrue(read("single.html").contains("tiny"));
  }

  @Test public void closingTheReportOptionsCancelsThem() throws Exception {
    // showOptions runs on its own thread because it returns only when the dialog closes. The array
    // starts true so that a false answer proves the method returned.
    final ReportOptions o = new ReportOptions(null);
    final boolean[] answer = {true};
    Thread t = new Thread(() -> answer[0] = o.showOptions());
    t.start();
    while (!o.isShowing()) Thread.sleep(50);
    SwingUtilities.invokeAndWait(() -> o.dispatchEvent(new WindowEvent(o, WindowEvent.WINDOW_CLOSING)));
    t.join(10000);
    assertFalse(t.isAlive());
    assertFalse(answer[0]);
  }

  @Test public void reportItemsAreDisabledInEvaluation() {
    // The flag is on only while the window is constructed and is reset before the assertions. The
    // items are still expected to be disabled afterwards, and the shared state stays unchanged for
    // other tests.
    KrakatauInformation.setEvaluation(true);
    MetricDisplayWindow w = new MetricDisplayWindow(null);
    KrakatauInformation.setEvaluation(false);
    JMenu reports = w.getJMenuBar().getMenu(1);
    assertEquals("Reports", reports.getText());
    List<JMenuItem> items = new ArrayList<JMenuItem>();
    // Submenus are flattened one level, so their items count toward the eight expected alongside
    // the menu's direct items.
    for (Component c : reports.getMenuComponents())
      if (c instanceof JMenu) for (Component d : ((JMenu) c).getMenuComponents()) items.add((JMenuItem) d);
      else items.add((JMenuItem) c);
    assertEquals(8, items.size());
    for (JMenuItem i : items) assertFalse(i.getText(), i.isEnabled());
    w.dispose();
  }
}
