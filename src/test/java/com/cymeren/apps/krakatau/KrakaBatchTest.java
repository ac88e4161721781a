/*
 * Runs the KrakaBatch command line in a separate JVM against a small C++ tree in a temporary
 * folder and checks what it prints and writes. The setup run builds the project file and the CSV,
 * HTML and violation reports once; the tests then read those files, or start further runs on the
 * same project with extra options. Every run shares the folder path kept in dir.
 */
package com.cymeren.apps.krakatau;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymeren.apps.krakatau.metrics.Bounds;
import com.cymeren.apps.krakatau.metrics.information.ChosenMetrics;
import com.cymeren.framework.utilities.StringVector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KrakaBatchTest {
  static TemporaryFolder tmp = new TemporaryFolder();
  static String dir, output;

  /** Runs KrakaBatch as the command line does, in the working directory, and returns what it prints. */
  static String batch(String... args) throws Exception {
    // Uses the running JVM and classpath, so the child sees the same classes as the test.
    List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"), KrakaBatch.class.getName()));
    cmd.addAll(Arrays.asList(args));
    // Error output is merged in, so messages printed to either stream appear in the returned text.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // The output is read to its end before waiting, so the child cannot block on a full pipe.
    String out = new String(p.getInputStream().readAllBytes());
    p.waitFor();
    return out;
  }

  static void write(String name, String text) throws Exception {
    FileWriter w = new FileWriter(new File(dir, name));
    w.write(text);
    w.close();
  }

  static String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()));
  }

  /** A C++ tree given by relative names, analysed with the options after the start directory's names (no language flags). */
  @BeforeClass public static void analyse() throws Exception {
    // The folder is created by hand, since the rule is used from static setup and teardown rather
    // than as a JUnit rule.
    tmp.create();
    dir = tmp.getRoot().getAbsolutePath();
    write("a.cpp", "#include \"a.h\"\n\nint Shape::area() {\n  if (w > 0 && h > 0)\n    return w * h;\n  return 0;\n}\n\nint tiny() { return 1; }\n");
    write("a.h", "// a shape\nclass Shape {\npublic:\n  int w, h;\n  int area();\n};\n");
    write("files.txt", "a.cpp\na.h\n");
    // The options come before -p and the project name; files.txt lists names relative to dir.
    output = batch("-cdf", "out.csv", "-html", "out/html", "-viol", "out/viol", "-files", "files.txt", "-p", dir, "p.kpj");
  }

  @AfterClass public static void tearDown() {
    tmp.delete();
  }

  @Test public void filesRunWritesProjectFileAndReports() throws Exception {
    assertTrue(output, output.contains("Done."));
    // The project file is expected to end with a blank line and then each listed file as an
    // absolute path.
    assertTrue(read("p.kpj").endsWith("\n\n" + dir + "/a.cpp\n" + dir + "/a.h\n"));
    // The expected values follow the sources: a.cpp has 9 lines and two functions, while a.h has 6
    // lines, one of them a comment, and one class.
    assertTrue(read("out.csv").contains("\"FILE\",\" \",\"BLOC\",\"CLOC\",\"LOC\",\"NOC\",\"NOM\"\n"
        + "\"" + dir + "/a.cpp\",\" \",2.0,0.0,9.0,0.0,2.0\n\"" + dir + "/a.h\",\" \",0.0,1.0,6.0,1.0,0.0\n"));
    for (String page : new String[] {"Project1", "File1", "Class1", "Method1"}) {
      assertTrue(read("out/html/" + page + ".html").contains("Documentation produced by"));
      assertTrue(new File(dir, "out/viol/" + page + ".html").isFile());
    }
    assertTrue(read("out/html/Method1.html").contains("Shape::<b>area</b>"));
    assertTrue(read("out/viol/File1.html").contains("No Violations"));
  }

  @Test public void boundsFileChangesTheViolatingReport() throws Exception {
    StringVector codes = new StringVector();
    codes.add("LOC");
    // An upper bound of 7 on LOC only, with the bound marked active so that checkBounds applies
    // it.
    ChosenMetrics file = new ChosenMetrics(codes, true);
    Bounds loc = new Bounds();
    loc.setUpper(7);
    loc.selectUpper(true);
    file.setBounds("LOC", loc);
    TreeMap<Integer, ChosenMetrics> map = new TreeMap<Integer, ChosenMetrics>();
    map.put(4, file);
    ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(new File(dir, "b.kbf")));
    o.writeObject(map);
    o.close();

    // Reuses p.kpj from the setup run, so this test depends on analyse having written it.
    String out = batch("-cpp", "-pro", "-bounds", "b.kbf", "-viol", "viol2", "-p", dir, "p.kpj");
    assertTrue(out, out.contains("Done."));
    String page = read("viol2/File1.html");
    assertTrue(page, page.contains(dir + "/a.cpp"));
    // With LOC at 9 against an upper bound of 7, only a.cpp breaks the bound, since a.h has 6
    // lines.
    assertFalse(page, page.contains(dir + "/a.h"));
  }

  @Test public void usageAndMissingFileMessages() throws Exception {
    // With no arguments at all, the run is expected to print only the usage text.
    assertTrue(batch().contains("usage: krakabatch"));
    String out = batch("-cdf", "out.csv");
    assertTrue(out, out.contains("You must specify a project name.") && out.contains("usage: krakabatch"));
    assertTrue(batch("-files", "none.txt", "-p", dir, "q.kpj").contains("none.txt does not exist."));
    assertTrue(batch("-java", "-lite", "-p", dir, "none.kpj").contains("none.kpj does not exist."));
  }
}
