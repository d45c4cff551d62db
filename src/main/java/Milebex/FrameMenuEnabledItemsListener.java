/*
 * Recomputes the frame's enabled menu items each time the menu is selected, so items match the
 * current state; cancel and deselect do nothing.
 */
package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class FrameMenuEnabledItemsListener implements MenuListener
{
	private MilebexFrame frame;

	FrameMenuEnabledItemsListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void menuCanceled(MenuEvent e)
	{}

	public final void menuDeselected(MenuEvent e)
	{}

	public final void menuSelected(MenuEvent e)
	{
		frame.updateEnabledItems();
	}
}
