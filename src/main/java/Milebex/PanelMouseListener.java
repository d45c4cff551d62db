package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the preference page of a sidebar button when the button is clicked.
 */
final class PanelMouseListener extends MouseAdapter
{
	private PreferencesDialog dialog;

	PanelMouseListener(PreferencesDialog p)
	{
		dialog = p;
	}

	@Override
	public final void mousePressed(MouseEvent e)
	{
		// Selection happens on press, so the page changes before the mouse button is released.
		dialog.selectButton(e.getComponent());
	}
}
