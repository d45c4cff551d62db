package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Confirms the constant temperature when Enter is pressed in the temperature field.
 */
final class StaticTempKeyListener extends KeyAdapter
{
	private StaticTempDialog dialog;

	StaticTempKeyListener(StaticTempDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void keyReleased(KeyEvent e)
	{
		// Enter has committed the typed value by the time it is released; it then confirms like OK.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			this.dialog.jButtonOKActionPerformed(null);
	}
}
