package Milebex;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters file names by extension; when the first entry of the list is "dir",
 * only directories are accepted.
 */
public class HoboFilenameFilter implements FilenameFilter {

	/** Type is file */
	final public static int TYPE_FILES = 0;

	/** Type is directory */
	final public static int TYPE_DIR = 1;

	/** Type of filter */
	private int fileType = TYPE_FILES;

	/** List of extensions we are looking for */
	private String[] extensions = null;

	/**
	 * Constructor for the HoboFilenameFilter object.
	 * 
	 * @param extensions
	 *            The array of strings that contains the list of the file types
	 *            we are looking for
	 */
	public HoboFilenameFilter(String[] extensions) {
		// A non-null array must have at least one element, because element 0 is checked for "dir".
		this.extensions = extensions;

		if (this.extensions != null && this.extensions[0].equals("dir"))
			fileType = TYPE_DIR;
	}

	/**
	 * Implements the accept() method from the FilenameFilter interface.
	 * 
	 * @param directory
	 *            The directory the file resides in
	 * @param filename
	 *            The file name
	 * @return returns true is the file matches one of the extensions, false
	 *         otherwise
	 */
	@Override
	public boolean accept(File directory, String filename) {
		if (extensions == null)
			return false;

		File file = new File(directory.getAbsolutePath()
				+ System.getProperty("file.separator") + filename);

		// In directory mode a name is accepted only when it is a directory and its extension is
		// also in the list.
		if (fileType == TYPE_DIR && file.isDirectory() == false)
			return false;

		String extension;

		if ((extension = getExtension(filename)) != null) {
			for (int i = 0; i < extensions.length; i++) {
				if (extension.equals(extensions[i]))
					return true;

				// A three-letter extension also matches a list entry whose first three letters are
				// the same, so "htm" matches "html". A list entry shorter than three characters
				// never matches this way.
				if (extension.length() == 3 && extensions[i].startsWith(extension))
					return true;
			}
		}
		return false;
	}

	/**
	 * Gets the file's extension.
	 * 
	 * @param filename
	 *            File name
	 * @return The file's extension
	 */
	public static String getExtension(String filename) {
		String extension = null;
		int length;

		// A dot at index 0, as in ".profile", or a trailing dot gives no extension and returns
		// null. The result is lowercased, so list entries must be lowercase to match.
		if ((length = filename.lastIndexOf('.')) > 0)
			if (length < filename.length() - 1)
				extension = filename.substring(length + 1).toLowerCase();

		return extension;
	}
}
