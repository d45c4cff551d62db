/*
 * Forwards an Excel button click to the owning frame's Excel handler, passing the original event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExcelButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	ExcelButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonExcelActionPerformed(ae);
	}
}

/* EOF */
