package Milebex;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Moves to the previous or next sidebar button of the preferences dialog with the up and down
 * arrow keys.
 */
final class PanelKeyListener extends KeyAdapter
{
	private PreferencesDialog dialog;

	PanelKeyListener(PreferencesDialog p)
	{
		dialog = p;
	}

	@Override
	public final void keyPressed(KeyEvent e)
	{
		// index is -1 for a component not in buttonPanels, and then neither key moves the
		// selection.
		int index = dialog.buttonPanels.indexOf(e.getComponent());
		// Up at the first button and down at the last do nothing; the selection does not wrap
		// around.
		if (e.getKeyCode() == KeyEvent.VK_UP && index > 0)
			dialog.selectButton((Component) dialog.buttonPanels.get(index - 1));
		else if (e.getKeyCode() == KeyEvent.VK_DOWN && index >= 0 && index < dialog.buttonPanels.size() - 1)
			dialog.selectButton((Component) dialog.buttonPanels.get(index + 1));
	}
}
