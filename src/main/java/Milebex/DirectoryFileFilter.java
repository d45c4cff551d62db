/*
 * Accepts only directories, for use with File.listFiles; regular files and paths that do not exist
 * are rejected.
 */
package Milebex;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFileFilter
        implements FileFilter {

    DirectoryFileFilter() {
    }

    public final boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        return false;
    }
}
