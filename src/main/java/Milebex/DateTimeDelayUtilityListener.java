/*
 * Forwards the menu item's action event to the frame's date and time delay utility handler,
 * keeping only the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateTimeDelayUtilityListener implements ActionListener
{
	private MilebexFrame frame;

	DateTimeDelayUtilityListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuDateTimeDelayUtilityActionPerformed(e);
	}
}
