/*
 * Tests that LicenseManager refuses a missing license file, a line lacking a field and an invented
 * code, reading the status each refused check leaves in LicenseManager.static_license.
 */
package com.cymeren.framework.licensing;

import static com.cymeren.framework.licensing.LicenseConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseManagerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Checks a license file with the given line (none if null) as PMApplication does; returns its status. */
  private int check(String line) throws Exception {
    File f = new File(tmp.getRoot(), "license.dat");
    // With a null line nothing is written, so the path names a file absent from the fresh
    // temporary folder.
    if (line != null) {
      FileWriter w = new FileWriter(f);
      w.write(line + "\n");
      w.close();
    }
    // The status is read only after isValidLicense has returned false.
    assertFalse(new LicenseManager().isValidLicense("PMPro", f.getPath(), 1009));
    return LicenseManager.static_license.status;
  }

  @Test public void refusesMissingFile() throws Exception {
    assertEquals(PLM_FILE_NOT_FOUND, check(null));
  }

  @Test public void refusesLineWithAMissingField() throws Exception {
    // This line has five fields; adding a sixth, as the next test does, gets past the format check
    // and fails on the code.
    assertEquals(PLM_LICENSE_FORMAT_ERROR, check("PMPro 1 5556 localhost 0123456789abcdef"));
  }

  @Test public void refusesMadeUpCode() throws Exception {
    assertEquals(PLM_INVALID_CODE_HOST, check("PMPro 1 5556 localhost 0123456789abcdef 1"));
  }
}
