/*
 * Forwards every key press to the dialog's handleSaveNameKey, while KeyAdapter's empty defaults
 * ignore key releases and typed keys.
 */
package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyPressListener extends KeyAdapter
{
	private PreferencesDialog dialog;
	
	KeyPressListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void keyPressed(KeyEvent e)
	{
		dialog.handleSaveNameKey(e);
	}
	
}
