/*
 * Forwards a File Export as Excel menu action to the owning frame's export handler, passing the
 * event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileExportExcelListener implements ActionListener
{
	private MilebexFrame	frame;

	FileExportExcelListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jMenuFileExportasExcelActionPerformed(ae);
	}
}

/* EOF */
