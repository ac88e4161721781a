package com.cymeren.framework.licensing;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Helpers for reading and validating license files.
 */

public class LicenseUtilities  {



  /**
   * strtotal return sum of character values
   */

  static  int strtotal(String text) {
    int val, i;

    val = 0;
    for (i=0;i<text.length();i++) {
      val += text.charAt(i);
    }

    return val;
  }


  /**
   * scramble simple routine for create a code suitable for software validation
   * @param id value to scramble
   * @return validation code
   */
  static int scramble (int id) {
    int v;

    v = (id | 0x9A682) *  (id | 0xA | 0x97E79) * (id | 100 | 0xD55C5)
      * (id | 1000 | 0x1E240) * (id | 10000 | 0x9FBF1);
    if (v < 0) v = -1 * v;
    return v;
  }

  /**
   * validate_code make sure that the license code is valid
   * @param lic license information
   * @returns 0 if succesful; -1 if not
   */

  static  int validate_code(plm_license lic) {
    int tot;
    int v;

    System.err.println("validating...");
    v = 0;
    tot =  v + lic.license_type + strtotal(lic.product);

    // type 3: timed evaluation license
    if (lic.license_type == 3)
      tot += strtotal(lic.expiry_txt);
    else
      tot +=  strtotal(lic.hostname);

    tot= scramble(tot + lic.limit);

    if (lic.code == tot)
      return 0;
    else
      return -1;
  }

  /**
   * plm_examine_license_file reads the first line of the specified
   * license file, parses its fields and checks the license code.
   *
   * The resulting information (of type plm_license) is returned,
   * with its status set accordingly.
   *
   */
  static plm_license plm_examine_license_file(String filename) {
  String buf="";

  plm_license licfile = new plm_license();

	licfile.limit= 0;
	licfile.product= "";

    char ck;
    int rc;

    InputStreamReader fin ;
    try {
      fin =  new FileReader(filename);
    } catch (Exception e) {
      licfile.status = 7;
      return licfile;
    }

    StringBuffer sb = new StringBuffer();
    String line;
    try {
      rc = fin.read();
      ck = (char)rc;

      while ((ck != (char)'\n') && (rc != -1)) {
        if (ck != 0) sb.append((char)ck);
        rc = fin.read();
        ck = (char)rc;
      }
      fin.close();
    } catch (Exception e) {
      licfile.status = 16;
      return licfile;
    }
    line = new String(sb);
    StringTokenizer st = new StringTokenizer(line, " ");
    if (st.countTokens() != 6) {
      licfile.status = 16;
      return licfile;
    }
    licfile.product = st.nextToken();
    licfile.license_type = Integer.parseInt(st.nextToken());
    licfile.port = Integer.parseInt(st.nextToken());
    String ss  = st.nextToken();
    String code_txt = st.nextToken();
    licfile.limit = Integer.parseInt(st.nextToken().trim());

    if (code_txt.length() != ((8 * 2) ) ) {
      licfile.status = 16;
      return licfile;
    }

    licfile.code_txt = code_txt;
    licfile.code = Long.parseLong(code_txt.substring(0, 8), 16);
    if (licfile.code == 0) {
      licfile.status = 16;
      return licfile;
    }

    /* Subtract out the scrambling value held in the second half of the code. */

    String garb = code_txt.substring(9,9 + 7);

    if (Long.parseLong(garb, 16) == 0) {
      licfile.status =  16;
      return licfile;
    }
    licfile.code -= Long.parseLong(garb, 16) / 123;

    switch (licfile.license_type) {
      case 1: // host-locked
        licfile.hostname = ss;
        if (validate_code(licfile)!= 0) {
          licfile.status =  5;
          return licfile;
        } else  {
          licfile.status =  10;
          return licfile;
        }

      case 2: // network floating
        licfile.hostname = ss;
        if (validate_code(licfile) != 0) {
          if (licfile.license_type == 1) {
            licfile.status =  5;
            return licfile;
          } else {
            licfile.status = 4;
            return licfile;
          }
        } else  {
          licfile.status =  10;
          return licfile;
        }

      case 3: // timed evaluation

        licfile.expiry_txt=ss;
        licfile.hostname = "";
        if (validate_code(licfile)!= 0) {
          System.err.println("...invalid!");
          licfile.status =  11;
          return licfile;
        } else  {
          System.err.println("...success");
          licfile.status =  10;
          return licfile;
        }
      default:
        licfile.status = 16;
        return licfile;
    }
  }

}
