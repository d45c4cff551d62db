package Milebex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files whose name starts with the prefix, in any
 * letter case; the firmware updater uses the logger's type id.
 */
final class HoboFilenamePrefixFilter extends FileFilter {

	private String prefix;
	private String description;

	HoboFilenamePrefixFilter(String prefix, String description) {
		// The prefix is lowered once here and each name in accept, giving a case-insensitive
		// match; a null prefix throws.
		this.prefix = prefix.toLowerCase();
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().startsWith(prefix);
	}

	@Override
	public String getDescription() {
		return description;
	}
}
