/*
 * Accepts names ending in ".xml" unless they begin with a dot; the directory argument is ignored.
 */
package Milebex;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter for XML files, skipping hidden ones.
 */
final class SavedQueryFilter implements FilenameFilter {

    SavedQueryFilter(QueryBuilder builder) {
    
    }
    

    public final boolean accept(File dir, String name) {
        // Checked first, so ".old.xml" is refused.
        if (name.startsWith(".")) {
            return false;
        }
        else if (name.endsWith(".xml")) {
            return true;
        }
        return false;
    }

}
