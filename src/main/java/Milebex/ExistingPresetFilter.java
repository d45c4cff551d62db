package Milebex;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the saved preference files, which are stored as "<name>.xml".
 */
final class ExistingPresetFilter implements FilenameFilter
{
	ExistingPresetFilter(PreferencesDialog p)
	{
	}

	public final boolean accept(File dir, String name)
	{
		// Lower-casing first makes the match ignore case, so "A.XML" is accepted too.
		return name.toLowerCase().endsWith(".xml");
	}
}
