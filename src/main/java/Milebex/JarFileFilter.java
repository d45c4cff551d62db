/*
 * Accepts only regular files whose text after the last dot is exactly "jar". The comparison is
 * case-sensitive, so directories and "lib.JAR" are rejected. The constructor's frame argument is
 * not kept.
 */
package Milebex;

import java.io.File;
import java.io.FileFilter;

@SuppressWarnings({"ClassWithoutLogger", "serial", "SerializableClassWithoutSerial"})
final class JarFileFilter implements FileFilter
{
    JarFileFilter(MilebexFrame parent)
    {
    }

    public final boolean accept(File file)
    {
        if (file.isFile() == false)
        {
            return false;
        }

        String fileName = file.getName();
        // When the name has no dot, lastIndexOf gives -1 and the whole name is taken, so a file
        // named just "jar" is accepted.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1,
            fileName.length());

        if (extension.equals("jar") == true)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
