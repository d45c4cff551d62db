/*
 * Accepts regular files whose extension, the text after the last dot, equals the configured one
 * exactly and with matching case.
 */
package Milebex;

import java.io.File;
import java.io.FileFilter;

final class FileExtensionFilter
        implements FileFilter {

    private String extension;

    FileExtensionFilter(String extension) {
        this.extension = extension;
    }

    public final boolean accept(File file) {
        if (file.isFile()) {
            String fileName = file.getName();
            int mark = fileName.lastIndexOf('.');
            // For example "data.csv" yields "csv"; a name with no dot gives -1 from lastIndexOf,
            // so the whole name is compared.
            String extensionOfFile = fileName.substring(mark + 1, fileName.length());
            if (extensionOfFile.equals(this.extension)) {
                return true;
            }
        }
        return false;
    }
}
