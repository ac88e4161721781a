/*
 * Checks that a project with two files and one subproject round-trips through its project file and
 * is stored in the sourcefile and subproject tables. Information and database are set up once for
 * the class. Each test builds its project in its own temporary folder, with every source holding
 * the same one-line main.
 */
package com.cymeren.apps.krakatau.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymeren.apps.krakatau.OurSQL;
import com.cymeren.apps.krakatau.information.KrakatauInformation;

import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KrakatauProjectTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass public static void setUp() {
    // The instance is not kept; it is created only for what its constructor sets up before the
    // database opens.
    new KrakatauInformation(0, 2);
    OurSQL.open();
  }

  private File file(String name) throws Exception {
    File f = new File(tmp.getRoot(), name);
    FileWriter w = new FileWriter(f);
    w.write("int main() { return 0; }\n");
    w.close();
    return f;
  }

  /**
   * subDisabled lets the project-file test check that a disabled subproject stays disabled after
   * reading.
   */
  private KrakatauProject project(boolean subDisabled) throws Exception {
    KrakatauProject p = new KrakatauProject();
    p.setProjectFile(new File(tmp.getRoot(), "p.kpj"));
    p.addFile(file("a.cpp"));
    p.addFile(file("b.h"));
    // The subproject comes from the parent's createProject, is named lib, and receives c.cpp
    // before being added to the parent.
    KrakatauProject sub = (KrakatauProject) p.createProject();
    sub.setProjectName("lib");
    sub.addFile(file("c.cpp"));
    sub.setDisabled(subDisabled);
    p.addProject(sub);
    return p;
  }

  @Test public void projectFileKeepsFilesSubprojectAndTranslationFile() throws Exception {
    KrakatauProject p = project(true);
    File translation = file("defines.txt");
    p.setTranslationFilename(translation.getPath());
    p.writeToProjectFile();

    // A separate project reading the same file shows that the filenames, translation file and
    // subproject come from the file and not from shared objects.
    KrakatauProject q = new KrakatauProject();
    q.setProjectFile(p.getProjectFile());
    q.readFromProjectFile();
    assertEquals(p.getFilenames(), q.getFilenames());
    assertEquals(translation.getAbsolutePath(), q.getTranslationFilename());
    assertEquals(1, q.getSubProjects().size());
    KrakatauProject sub = (KrakatauProject) q.getSubProjects().elementAt(0);
    assertEquals("lib", sub.getProjectName());
    assertTrue(sub.isDisabled());
    // The subproject's file is expected back as an absolute path.
    assertEquals(new File(tmp.getRoot(), "c.cpp").getAbsolutePath(), sub.getFilenames().elementAt(0));
  }

  @Test public void databaseHoldsSourceFilesAndSubprojects() throws Exception {
    KrakatauProject p = project(false);
    p.writeToDatabase();

    List<String> rows = new ArrayList<String>();
    // Ordered by srfID, the parent's files a.cpp and b.h carry subID 1 and the subproject's c.cpp
    // carries subID 2.
    ResultSet rs = p.executeQuery("select srfName, subID from sourcefile order by srfID");
    while (rs.next()) rows.add(new File(rs.getString(1)).getName() + ":" + rs.getInt(2));
    assertEquals("[a.cpp:1, b.h:1, c.cpp:2]", rows.toString());

    rows.clear();
    rs = p.executeQuery("select subID, parID, subName, subLevel from subproject order by subID");
    while (rs.next()) rows.add(rs.getInt(1) + "," + rs.getInt(2) + "," + rs.getString(3) + "," + rs.getInt(4));
    // The top project is row 1 with parent 0, named after its file p.kpj, at level 1. lib is row 2
    // with parent 1 at level 2.
    assertEquals("[1,0,p.kpj,1, 2,1,lib,2]", rows.toString());
  }
}
