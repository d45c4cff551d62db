package Milebex;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Shows the preference page of a sidebar button when the button gets the keyboard focus.
 */
final class PanelFocusListener extends FocusAdapter
{
	private PreferencesDialog dialog;

	PanelFocusListener(PreferencesDialog p)
	{
		dialog = p;
	}

	@Override
	public final void focusGained(FocusEvent e)
	{
		// The focused component is the sidebar button whose page gets shown.
		dialog.selectButton(e.getComponent());
	}
}
