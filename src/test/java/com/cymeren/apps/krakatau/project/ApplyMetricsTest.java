/*
 * Analyses small C++ and Java sources written to a fresh temporary folder per test and checks the
 * resulting node tree: categories and metric values at file, class and method level. It also
 * checks that an active bound survives reopening and reanalysing a project. apply prepares
 * language information, batch mode and the database, then adds the files, writes the project file
 * and database, and analyses. Tests walk the children of a newly built ProjectNode by name suffix.
 */
package com.cymeren.apps.krakatau.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cymeren.apps.krakatau.KrakatauApplication;
import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;
import com.cymeren.apps.krakatau.metrics.StateSupplier;
import com.cymeren.apps.krakatau.metrics.abstraction.Node;
import com.cymeren.apps.krakatau.metrics.abstraction.ProjectNode;
import com.cymeren.apps.krakatau.metrics.information.MetricInformation;
import com.cymeren.apps.krakatau.metrics.information.State;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplyMetricsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Parent directories are created so that nested names such as src/pkg/Foo.java can be written.
   */
  private File write(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    f.getParentFile().mkdirs();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  /** Applies the metrics to a new project of the given files, as KrakaBatch does. */
  private KrakatauProject apply(int language, File... files) throws Exception {
    // The tests pass 0 for C++ sources and 1 for the Java source.
    new KrakatauInformation(language, 0);
    KrakatauInformation.setBatchMode(true);
    OurSQL.open();
    KrakatauProject p = new KrakatauProject();
    p.setProjectFile(new File(tmp.getRoot(), "p.kpj"));
    for (File f : files) p.addFile(f);
    // The project file is written as well as the database because
    // boundSurvivesApplyOfOpenedProject reopens the project from that file.
    p.writeToProjectFile();
    p.writeToDatabase();
    assertTrue(p.applyMetrics());
    MetricInformation.initialise("metric");
    return p;
  }

  /**
   * Returns the first child whose name ends with the given text, so full paths and qualified names
   * match a short name. If no child matches, it fails the test with an AssertionError naming the
   * parent.
   */
  private static Node child(Node n, String name) {
    for (int i = 0; i < n.getChildCount(); i++) {
      Node c = (Node) n.getChildAt(i);
      if (c.getName().endsWith(name)) return c;
    }
    throw new AssertionError(name + " not under " + n.getName());
  }

  private static double value(Node n, int mttID) throws Exception {
    return n.getMetrics().getMetricDetails(mttID).value;
  }

  @Test public void cppFileClassAndMethodMetrics() throws Exception {
    File f = write("shape.cpp",
        "// shapes\n"
      + "class Shape {\n"
      + "public:\n"
      + "  int sides(int n) {\n"
      + "    if (n > 2 && n < 10) return n;\n"
      + "    for (int i = 0; i < n; i++) { }\n"
      + "    return 0;\n"
      + "  }\n"
      + "};\n"
      + "\n"
      + "int main() { return 0; }\n");
    apply(0, f);
    Node file = child(new ProjectNode("p", 1), "shape.cpp");
    assertEquals(4, file.getCategory());
    // shape.cpp is eleven lines long.
    assertEquals(11.0, value(file, 4001), 0);
    Node method = child(child(file, "Shape"), "sides");
    assertEquals(7, method.getCategory());
    // Starting from 1, the if, the && and the for each add one, so sides has a CC of 4. main has
    // no branch, so its CC is 1.
    assertEquals(4.0, value(method, 7004), 0);
    assertEquals(1.0, value(child(file, "main"), 7004), 0);
  }

  @Test public void javaPackageClassInterfaceAndMethod() throws Exception {
    File f = write("src/pkg/Foo.java",
        "package pkg;\n"
      + "\n"
      + "public class Foo {\n"
      + "  void run(int x) {\n"
      + "    while (x > 0) { x--; }\n"
      + "  }\n"
      + "}\n"
      + "interface Bar { void go(); }\n");
    apply(1, f);
    Node pkg = child(new ProjectNode("p", 1), "pkg");
    assertEquals(2, pkg.getCategory());
    Node file = child(pkg, "Foo.java");
    assertEquals(8.0, value(file, 4001), 0);
    // One while loop on top of the base of 1 gives run a CC of 2.
    assertEquals(2.0, value(child(child(file, "Foo"), "run"), 7004), 0);
    assertEquals(6, child(file, "Bar").getCategory());
  }

  @Test public void boundSurvivesApplyOfOpenedProject() throws Exception {
    KrakatauProject p = apply(0, write("a.c", "int f() { return 1; }\n"));
    State s = StateSupplier.getState(4001);
    // The bound is set through the public fields and saved with setState before the project is
    // reopened.
    s.theUBound = 50;
    s.theUBoundActive = true;
    StateSupplier.setState(s);

    KrakatauApplication app = new KrakatauApplication(new RootKrakatauProject());
    app.openProject(p.getProjectFile().getPath());
    KrakatauProject opened = (KrakatauProject) app.getCurrentProject();
    assertNotNull(opened);
    // The reopened project is expected to report "0" here before it is analysed again.
    assertEquals("0", opened.getFirstTime());
    assertTrue(opened.applyMetrics());
    // The state is read back after the second analysis; the bound must still be active with its
    // value of 50.
    State after = StateSupplier.getState(4001);
    assertTrue(after.theUBoundActive);
    assertEquals(50.0, after.theUBound, 0);
  }
}
