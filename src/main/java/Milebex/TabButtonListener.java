package Milebex;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

/**
 * Gives the keyboard focus to the plot of a tab when its tab button is pressed, so the plot's
 * keys work at once.
 */
final class TabButtonListener extends MouseAdapter
{
	@Override
	public final void mousePressed(MouseEvent e)
	{
		// Must be registered only on a JTabbedPane, or this cast fails.
		JTabbedPane tabs = (JTabbedPane) e.getSource();
		// Gives -1 when the press is not on a tab, so only presses on a tab move focus.
		int index = tabs.indexAtLocation(e.getX(), e.getY());
		if (index >= 0)
		{
			Component plot = tabs.getComponentAt(index);
			if (plot != null)
				plot.requestFocusInWindow();
		}
	}
}
