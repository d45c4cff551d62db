/*
 * Refreshes the frame's firmware menu items each time the menu is selected, so their enabled state
 * is current when it opens; cancel and deselect do nothing.
 */
package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class FirmwareMenuEnabledItemsListener implements MenuListener
{
	private MilebexFrame frame;

	FirmwareMenuEnabledItemsListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void menuCanceled(MenuEvent e)
	{}

	public final void menuDeselected(MenuEvent e)
	{}

	public final void menuSelected(MenuEvent e)
	{
		frame.updateFWEnabledItems();
	}
}
