/*
 * Accepts non-directory files whose lowercased name ends in hcfg or hcf and rejects every
 * directory; for example, Setup.HCFG passes and setup.txt fails.
 */
package Milebex;

import java.io.File;
import java.io.FileFilter;

final class HcfgFileFilter
    implements FileFilter {

  public boolean accept(File file) {
    if (file.isDirectory()) {
      return false;
    }

    String s = file.getName();
    s = s.toLowerCase();
    if (s.endsWith("hcfg") || s.endsWith("hcf")) {
      return true;
    }
    else {
      return false;
    }
  }

} /* class HcfgFileFilter */
