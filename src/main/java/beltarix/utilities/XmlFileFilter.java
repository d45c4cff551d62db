/*
 * Accepts file names that end in .xml, skipping hidden names that start with a dot.
 */
package beltarix.utilities;

import java.io.File;
import java.io.FilenameFilter;

final class XmlFileFilter implements FilenameFilter {

   /**
    * The argument is ignored.
    */
   XmlFileFilter(final QueryHelper queryhelper) {
      // Dummy constructor.
   }

   public final boolean accept(final File dir, final String name) {
      if (!name.startsWith(".") && name.endsWith(".xml")) {
         return true;
      }
      return false;
   }
}
