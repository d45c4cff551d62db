/*
 * Opens a recent-files entry according to its extension, sending data files and project or view
 * files to the frame's open routine with different modes.
 */
package Milebex;

import Milebex.usage.UsageMonitor;
import Milebex.utilities.system.ArrayHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RecentFileOpenListener implements ActionListener
{
	private String			path;
	private MilebexFrame	frame;

	RecentFileOpenListener(MilebexFrame frame, String path)
	{
		this.frame = frame;
		this.path = path;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Takes the text after the last dot, or the whole path when there is none, since
		// lastIndexOf then gives -1. Lowercasing lets "run.HPROJ" match "hproj" and open with mode
		// 4. Any other extension is ignored and nothing is tracked.
		String extension = this.path.substring(this.path.lastIndexOf('.') + 1);
		String normalizedExt = extension.toLowerCase();

		if (ArrayHelper.contains(normalizedExt, HOBOware.getHOBOExtensions()) || normalizedExt.equals("dtf")
				|| normalizedExt.equals("hsec") || normalizedExt.equals("dsec"))
		{
			UsageMonitor.trackCategorizedFeature("FileMenu", "OpenRecentDatafile");
			this.frame.openHoboFile(this.path, 0);
		}
		else if (normalizedExt.equals("hproj") || normalizedExt.equals("hview"))
		{
			UsageMonitor.trackCategorizedFeature("FileMenu", "OpenRecentProject");
			this.frame.openHoboFile(this.path, 4);
		}
	}
}

/* EOF */
