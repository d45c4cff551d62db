package Milebex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files whose extension is in the list, in any
 * letter case.
 */
public class HoboFileFilter extends FileFilter {

	/** List of extensions we are looking for, without the dot */
	private String[] extensions;

	/** Text shown in the chooser's file type list */
	private String description;

	public HoboFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		// Folders are always accepted so the user can browse into them.
		if (file.isDirectory())
			return true;
		String extension = HoboFilenameFilter.getExtension(file.getName());
		// With no extension found the file is rejected; an empty list rejects every file.
		if (extension == null)
			return false;
		for (int i = 0; i < extensions.length; i++) {
			if (extension.equalsIgnoreCase(extensions[i]))
				return true;
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
