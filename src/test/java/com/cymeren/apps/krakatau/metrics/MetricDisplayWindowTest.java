/*
 * GUI tests of the metrics window over two projects analysed once per class: a C++ file with a
 * class and 260 small functions, and a Java file with a class and an interface. Each test first
 * calls show, which sets the edition from a language and flavour, reopens the project database and
 * builds the window. Metric bound states live in static suppliers, so changes made by one test
 * remain for the next. Those that open Metrics Preferences click its buttons from the test thread,
 * then join the listener threads that run the dialog before checking the results. Lookups poll for
 * windows and dialogs appearing.
 */
package com.cymeren.apps.krakatau.metrics;

import static com.cymeren.GuiSearch.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.abstraction.ContainerNode;
import com.cymeren.apps.krakatau.metrics.abstraction.MetricComboBoxItem;
import com.cymeren.apps.krakatau.metrics.abstraction.Node;
import com.cymeren.apps.krakatau.metrics.abstraction.PagedMetricListModel;
import com.cymeren.apps.krakatau.metrics.abstraction.Symbol;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;
import com.cymeren.apps.krakatau.project.KrakatauProject;
import com.cymeren.framework.application.help.Help;
import com.cymeren.framework.graph.histogram.Histogram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The metrics window over a C/C++ and a Java project analysed by bin/metrics.exe.
 */
public class MetricDisplayWindowTest {
  /**
   * A class rule, so the sources and .kpj files from analyse last for all tests.
   */
  @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();

  static KrakatauProject cpp, java;

  @BeforeClass public static void analyse() throws Exception {
    StringBuilder src = new StringBuilder("class Shape {\npublic:\n  int sides(int n) {\n"
        + "    if (n > 2 && n < 10) return n;\n    for (int i = 0; i < n; i++) { if (i == 5) break; }\n"
        + "    return 0;\n  }\n};\n");
    // Adds 260 one-line functions named t1000 to t1259; with sides this gives 261 methods. That is
    // two list pages: 250 rows, then 11.
    for (int i = 0; i < 260; i++) src.append("int t" + (1000 + i) + "(int a) { return a; }\n");
    cpp = analyse(0, "cpp/many.cpp", src.toString());
    java = analyse(1, "java/pkg/Foo.java",
        "package pkg;\n\npublic class Foo implements Bar {\n  public void go() { }\n}\ninterface Bar { void go(); }\n");
  }

  private static KrakatauProject analyse(int language, String name, String text) throws Exception {
    // The path's first element names the project file: "cpp/many.cpp" gives cpp.kpj.
    File f = new File(tmp.getRoot(), name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes());
    // Sets the language before the project is built and analysed; batch mode is switched on before
    // the database opens.
    new KrakatauInformation(language, 0);
    KrakatauInformation.setBatchMode(true);
    OurSQL.open();
    KrakatauProject p = new KrakatauProject();
    p.setProjectFile(new File(tmp.getRoot(), name.substring(0, name.indexOf('/')) + ".kpj"));
    p.addFile(f);
    p.writeToDatabase();
    assertTrue(p.applyMetrics());
    return p;
  }

  /** Opens the metrics window of a project as Metrics ▸ Show Metrics does. */
  private static MetricDisplayWindow show(KrakatauProject p, int language, int flavour) {
    // The edition is set before the window is built, so the language and flavour decide its tabs
    // and display pages.
    new KrakatauInformation(language, flavour);
    p.openDatabase();
    MetricInformation.initialise("metric");
    MetricDisplayWindow w = new MetricDisplayWindow(p);
    w.buildMetricsInfo();
    w.setVisible(true);
    return w;
  }

  @After public void closeWindows() {
    for (Window w : Window.getWindows()) w.dispose();
  }

  private static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (T k : all(c, type))
      if ((k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
          || (k instanceof JLabel && text.equals(((JLabel) k).getText()))) return k;
    throw new AssertionError(text + " not found");
  }

  private static void waitFor(String what, Callable<Boolean> done) throws Exception {
    // 300 tries 100 ms apart, about 30 seconds; a check that throws counts as not ready yet.
    for (int i = 0; i < 300; i++) {
      try {
        if (done.call()) return;
      } catch (Exception e) {
        // not there yet
      }
      Thread.sleep(100);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  private static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  private static void menu(MetricDisplayWindow w, String menu, String item) throws Exception {
    JMenuBar bar = w.getJMenuBar();
    for (int i = 0; i < bar.getMenuCount(); i++) {
      JMenu m = bar.getMenu(i);
      if (m.getText().equals(menu)) {
        for (int j = 0; j < m.getItemCount(); j++)
          if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) {
            final AbstractButton b = m.getItem(j);
            edt(b::doClick);
            return;
          }
      }
    }
    throw new AssertionError(menu + " > " + item);
  }

  private static ListViewPanel list(MetricDisplayWindow w, String tab) {
    // Each tab of the window is a split pane, with the list view on the left and the metric
    // display on the right.
    return (ListViewPanel) ((JSplitPane) w.tabbedPane.getComponentAt(w.tabbedPane.indexOfTab(tab))).getLeftComponent();
  }

  private static MetricDisplayPanel display(MetricDisplayWindow w, String tab) {
    return (MetricDisplayPanel) ((JSplitPane) w.tabbedPane.getComponentAt(w.tabbedPane.indexOfTab(tab))).getRightComponent();
  }

  private static List<String> titles(JTabbedPane t) {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < t.getTabCount(); i++) l.add(t.getTitleAt(i));
    return l;
  }

  private static int row(JTable t, String code) {
    // Column 1 holds the metric code; -1 means that no row has it.
    for (int r = 0; r < t.getRowCount(); r++) if (code.equals(t.getValueAt(r, 1))) return r;
    return -1;
  }

  private static Color colour(JTable t, String code) {
    int r = row(t, code);
    // Column 2 is the value cell; its colour is read from the rendered component.
    return t.prepareRenderer(t.getCellRenderer(r, 2), r, 2).getBackground();
  }

  /** The showing Metrics Preferences dialog, opened with the window's Method tab selected. */
  private static JDialog openChooser(MetricDisplayWindow w, boolean byToolBar) throws Exception {
    // The Method tab is selected first, so the dialog opens on the method metrics.
    edt(() -> w.tabbedPane.setSelectedIndex(w.tabbedPane.indexOfTab("Method")));
    if (byToolBar) {
      for (JButton b : all(w.getRootPane(), JButton.class))
        if (MetricDisplayWindow.METRICS_PREFERENCES_COMMAND.equals(b.getActionCommand())) edt(b::doClick);
    } else menu(w, "Preferences", "Metrics");
    final JDialog[] d = new JDialog[1];
    // Polled for, not returned by the click, because the dialog is shown from a thread of its own;
    // see awaitPrefs.
    waitFor("the bounds chooser", () -> {
      for (Window x : Window.getWindows())
        if (x instanceof JDialog && x.isShowing() && ((JDialog) x).getTitle().endsWith("Metrics Preferences")) d[0] = (JDialog) x;
      return d[0] != null;
    });
    return d[0];
  }

  /** The chosen, lower and upper check boxes, then the lower and upper fields, of a metric's row. */
  private static Component[] chooserRow(JDialog d, String code) {
    JTabbedPane tabs = all(d.getContentPane(), JTabbedPane.class).get(0);
    // The row is the label's grandparent; the check boxes come first in the result, then the two
    // text fields.
    Container row = find((Container) tabs.getSelectedComponent(), JLabel.class, code).getParent().getParent();
    List<Component> l = new ArrayList<>(all(row, JCheckBox.class));
    l.addAll(all(row, JTextField.class));
    return l.toArray(new Component[0]);
  }

  private static void click(JDialog d, String button) throws Exception {
    final JButton b = find(d.getContentPane(), JButton.class, button);
    // invokeLater keeps the test thread free to answer the file chooser that Save or Load opens,
    // and to join the dialog's thread.
    SwingUtilities.invokeLater(b::doClick);
  }

  /** Answers the file chooser opened by Save or Load with the given file. */
  private static void chooseFile(File f) throws Exception {
    final JFileChooser[] fc = new JFileChooser[1];
    waitFor("the file chooser", () -> {
      for (Window x : Window.getWindows())
        if (x.isShowing() && !all((Container) x, JFileChooser.class).isEmpty()) fc[0] = all((Container) x, JFileChooser.class).get(0);
      return fc[0] != null;
    });
    final JTextField name = all(fc[0], JTextField.class).get(0);
    // postActionEvent fires the name field's action as Enter would, so the chooser takes the typed
    // path.
    edt(() -> { name.setText(f.getPath()); name.postActionEvent(); });
  }

  /** Waits for the thread the Metrics Preferences command runs in: the chooser, then the window's refresh. */
  private static void awaitPrefs() throws InterruptedException {
    // Joins each live thread whose class is nested in either listener, waiting up to 30 s for
    // each.
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (t.getClass().getEnclosingClass() == MetricDisplayWindow.DefaultMetricListener.class
          || t.getClass().getEnclosingClass() == MetricDisplayToolBar.MetricsListener.class) t.join(30000);
  }

  @Test public void projectTreeGoesDownToMethodsAndShowsValuesAndHelp() throws Exception {
    MetricDisplayWindow w = show(cpp, 0, 0);
    assertEquals(Arrays.asList("Project", "File", "Class", "Method"), titles(w.tabbedPane));
    assertEquals(Arrays.asList("Values", "Kiviat", "Histogram"), titles(display(w, "File")));
    JTree tree = all((Container) w.tabbedPane.getComponentAt(0), JTree.class).get(0);
    Node root = (Node) tree.getModel().getRoot();
    Node file = (Node) root.getChildAt(0), shape = (Node) file.getChildAt(0), sides = (Node) shape.getChildAt(0);
    assertEquals("sides", sides.getName());
    // Renders sides as a selected leaf at row 3, to check which icon the tree picks for a method.
    Component r = tree.getCellRenderer().getTreeCellRendererComponent(tree, sides, true, false, true, 3, false);
    assertTrue(((ImageIcon) ((JLabel) r).getIcon()).getDescription().endsWith("/method.gif"));

    edt(() -> tree.setSelectionPath(new TreePath(new Object[] {root, file, shape, sides})));
    MetricDisplayPanel panel = display(w, "Project");
    JTable values = all(panel, JTable.class).get(0);
    // CC of sides, the only method with branches and a loop, is 5.0.
    assertEquals("5.0", values.getValueAt(row(values, "CC"), 2).toString());
    edt(() -> values.setRowSelectionInterval(row(values, "CC"), row(values, "CC")));
    assertTrue(all(panel, JEditorPane.class).get(0).getText().contains("McCabe"));
    edt(() -> tree.setSelectionPath(new TreePath(new Object[] {root, file})));
    assertTrue(row(all(panel, JTable.class).get(0), "NOC") >= 0);

    edt(() -> panel.setCurrentMetric(1003));
    assertEquals(1003, panel.currentMetric);
    ((ContainerNode) root).addNode(sides, MetricInformation.METHOD_METRICS);
    assertEquals(Arrays.asList(sides), ((ContainerNode) root).getChildren(MetricInformation.METHOD_METRICS));
  }

  @Test public void methodListSortsByMetricAndPages() throws Exception {
    MetricDisplayWindow w = show(cpp, 0, 0);
    ListViewPanel lv = list(w, "Method");
    edt(() -> w.tabbedPane.setSelectedIndex(w.tabbedPane.indexOfTab("Method")));
    assertEquals("Page 1 of 2", lv.thePageLabel.getText());
    assertEquals("sides", lv.theList.getSelectedValue().toString());

    edt(() -> {
      for (int i = 0; i < lv.theSortBox.getItemCount(); i++)
        if (lv.theSortBox.getItemAt(i).toString().equals("CC")) lv.theSortBox.setSelectedIndex(i);
    });
    // With CC as the sort key, the first entry is one of the t functions; switching the direction
    // puts sides first.
    assertTrue(lv.theList.getSelectedValue().toString().startsWith("t"));
    edt(() -> lv.theDirectionBox.setSelectedIndex(1));
    assertEquals("sides", lv.theList.getSelectedValue().toString());

    int fullPage = lv.theList.getHeight();
    edt(lv.theNextButton::doClick);
    // An empty task flushes the event queue so the new page's layout is done before the height is
    // read.
    edt(() -> { });
    assertEquals("Page 2 of 2", lv.thePageLabel.getText());
    // 261 methods less the 250 on page 1.
    assertEquals(11, lv.theList.getModel().getSize());
    assertTrue("the list learns that the page is shorter", lv.theList.getHeight() < fullPage);
  }

  @Test public void histogramComboTakesAMetric() throws Exception {
    MetricDisplayWindow w = show(cpp, 0, 0);
    MetricDisplayPanel panel = display(w, "Method");
    edt(() -> {
      list(w, "Method").theList.setSelectedIndices(new int[] {0, 1, 2});
      panel.setSelectedIndex(panel.indexOfTab("Histogram"));
    });
    JComboBox combo = all(panel, JComboBox.class).get(0);
    assertEquals("LOC", combo.getSelectedItem().toString());
    edt(() -> {
      for (int i = 0; i < combo.getItemCount(); i++)
        if (combo.getItemAt(i).toString().equals("CC")) combo.setSelectedIndex(i);
    });
    assertEquals("CC", combo.getSelectedItem().toString());
    // Choosing CC in the combo sets the panel's metric to 7004, the ID the other tests use for CC.
    assertEquals(7004, panel.currentMetric);
    // A selection made on the model, not on the combo, must still reach the panel.
    edt(() -> combo.getModel().setSelectedItem(new MetricComboBoxItem(7001)));
    assertEquals("the combo learns of a selection made in its model", 7001, panel.currentMetric);
  }

  @Test public void kiviatAndHistogramLeaveOutSymbolsWithoutAValue() throws Exception {
    MetricDisplayWindow w = show(cpp, 0, 0);
    State cc = MetricInformation.getState(7004);
    cc.setUBound(50);
    cc.setUBoundActive(true);
    cc.setChosen(true);
    StateSupplier.setState(cc);
    MetricDisplayPanel panel = display(w, "Method");
    // Pairs a real method with a symbol whose ID has no rows, so the panels must skip values that
    // are missing.
    Symbol[] symbols = {(Symbol) list(w, "Method").theList.getModel().getElementAt(0), new Symbol(999999, "none", 7, 1)};
    edt(() -> {
      panel.setSelectedIndex(panel.indexOfTab("Kiviat"));
      panel.setContents(symbols, symbols[0]);
    });
    int bounded = 0;
    for (State s : MetricInformation.getStates(MetricInformation.METHOD_METRICS, 10, 0)) bounded += s.getUBoundActive() ? 1 : 0;
    // One axis for each state among those returned for the method metrics that has an active upper
    // bound.
    assertEquals(bounded, all(panel, MetricDisplayPanel.KiviatPanel.class).get(0).model.getItemCount());

    edt(() -> {
      panel.setSelectedIndex(panel.indexOfTab("Histogram"));
      panel.update();
    });
    Histogram h = all(panel, Histogram.class).get(0);
    // Painting into an offscreen image must not throw.
    edt(() -> h.paintComponent(new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB).getGraphics()));
  }

  @Test public void listOverAFailingStatementIsEmpty() throws Exception {
    Statement closed = DriverManager.getConnection("jdbc:mysql://localhost/test", "root", "").createStatement();
    // The model's query runs on a statement whose connection is already closed, so it fails.
    closed.getConnection().close();
    assertEquals(0, new PagedMetricListModel(closed, "Method", -100, "SORT_ASCENDING", 7, 1).getSize());
  }

  @Test public void okStoresBoundsAndValuesTakeTheirColours() throws Exception {
    MetricDisplayWindow w = show(cpp, 0, 0);
    JDialog d = openChooser(w, false);
    Component[] cc = chooserRow(d, "CC"), loc = chooserRow(d, "LOC"), cloc = chooserRow(d, "CLOC");
    edt(() -> {
      ((JTextField) cc[4]).setText("0.5");
      // Each box is clicked only if it is not already in the wanted state, since earlier tests may
      // have left states changed.
      if (!((JCheckBox) cc[2]).isSelected()) ((JCheckBox) cc[2]).doClick();
      ((JTextField) loc[3]).setText("10");
      if (!((JCheckBox) loc[1]).isSelected()) ((JCheckBox) loc[1]).doClick();
      ((JTextField) cloc[4]).setText("-1");
      if (((JCheckBox) cloc[2]).isSelected()) ((JCheckBox) cloc[2]).doClick();
    });
    click(d, "Ok");
    awaitPrefs();

    State s = StateSupplier.getState(7004);
    assertTrue(s.getUBoundActive());
    assertEquals(0.5, s.getUBound(), 0);
    JTable values = all(display(w, "Method"), JTable.class).get(0);
    // Expected cell colours: red for CC, upper bound 0.5; blue for LOC, lower bound 10; white for
    // CLOC, upper bound switched off.
    assertEquals(Color.red, colour(values, "CC"));
    assertEquals(Color.blue, colour(values, "LOC"));
    assertEquals(Color.white, colour(values, "CLOC"));
  }

  @Test public void cancelChangesNothing() throws Exception {
    MetricDisplayWindow w = show(cpp, 0, 0);
    String before = states();
    // Opened by the toolbar button, so the test also covers that path.
    JDialog d = openChooser(w, true);
    Component[] cc = chooserRow(d, "CC");
    edt(() -> {
      ((JCheckBox) cc[0]).doClick();
      ((JTextField) cc[4]).setText("123");
      ((JCheckBox) cc[2]).doClick();
    });
    click(d, "Cancel");
    awaitPrefs();
    assertEquals(before, states());
  }

  @Test public void closeBoxClosesTheChooserAsCancel() throws Exception {
    MetricDisplayWindow w = show(cpp, 0, 0);
    String before = states();
    JDialog d = openChooser(w, false);
    // The close-box event goes through the dialog's own window listener.
    edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
    awaitPrefs();
    for (Thread t : Thread.getAllStackTraces().keySet())
      assertFalse(t.getClass().getEnclosingClass() == MetricDisplayWindow.DefaultMetricListener.class);
    assertEquals(before, states());
  }

  private static String states() throws Exception {
    StringBuilder b = new StringBuilder();
    for (Object o : StateSupplier.getStates(MetricInformation.METHOD_METRICS)) {
      State s = (State) o;
      // One line per method metric: ID, chosen flag, lower bound and its flag, then upper bound
      // and its flag.
      b.append(s.getID() + " " + s.getChosen() + " " + s.getLBound() + " " + s.getLBoundActive()
          + " " + s.getUBound() + " " + s.getUBoundActive() + "\n");
    }
    return b.toString();
  }

  @Test public void saveAndLoadRoundTrip() throws Exception {
    MetricDisplayWindow w = show(cpp, 0, 0);
    File kbf = new File(tmp.getRoot(), "method.kbf");
    JDialog d = openChooser(w, false);
    Component[] cc = chooserRow(d, "CC"), bloc = chooserRow(d, "BLOC");
    edt(() -> {
      ((JTextField) cc[4]).setText("9");
      if (!((JCheckBox) cc[2]).isSelected()) ((JCheckBox) cc[2]).doClick();
      if (((JCheckBox) bloc[0]).isSelected()) ((JCheckBox) bloc[0]).doClick();
    });
    click(d, "Save");
    chooseFile(kbf);
    awaitPrefs();
    assertTrue(kbf.exists());
    // Snapshot taken after Save, so it holds CC's bound of 9 and BLOC left out.
    String saved = states();

    State s = StateSupplier.getState(7004);
    // Changes two states directly in the supplier, so that Load has something to undo.
    s.setUBound(0);
    s.setUBoundActive(false);
    StateSupplier.setState(s);
    s = StateSupplier.getState(7003);
    s.setChosen(true);
    StateSupplier.setState(s);

    JDialog d2 = openChooser(w, false);
    click(d2, "Load");
    chooseFile(kbf);
    awaitPrefs();
    // Load closes the dialog as well as restoring the states.
    assertFalse(d2.isShowing());
    assertEquals(saved, states());
  }

  @Test public void javaLiteWindowListsPackagesAndInterfacesWithoutKiviat() throws Exception {
    MetricDisplayWindow w = show(java, 1, 2);
    // Java adds the Package and Interface tabs; flavour 2 leaves Kiviat out of the display pages.
    assertEquals(Arrays.asList("Project", "Package", "File", "Class", "Interface", "Method"), titles(w.tabbedPane));
    assertEquals("pkg", list(w, "Package").theList.getModel().getElementAt(0).toString());
    assertEquals("Bar", list(w, "Interface").theList.getModel().getElementAt(0).toString());
    assertEquals(Arrays.asList("Values", "Histogram"), titles(display(w, "Interface")));
  }

  @Test public void helpIndexOpensHelpAndCloseClosesTheWindow() throws Exception {
    MetricDisplayWindow w = show(java, 1, 0);
    menu(w, "Help", "Index");
    waitFor("the help window", () -> Arrays.stream(Window.getWindows()).anyMatch(x -> x instanceof Help && x.isShowing()));
    menu(w, "File", "Close");
    // File > Close disposes the window, so it is no longer displayable.
    assertFalse(w.isDisplayable());
  }
}
