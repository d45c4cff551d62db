package Milebex;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Clears every warning check box of the after-launch group, the panel that holds the button.
 */
final class SelectNoneAfterLaunchListener implements ActionListener
{
	private PreferencesDialog dialog;

	SelectNoneAfterLaunchListener(PreferencesDialog p)
	{
		// While the dialog's blocked flag is set, the click changes nothing.
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a)
	{
		if ( dialog.blocked )
		{
			return;
		}
		// Only direct children of the button's parent are cleared; check boxes inside nested
		// panels keep their state.
		for ( Component c : ((Component) a.getSource()).getParent().getComponents() )
		{
			if ( c instanceof JCheckBox )
			{
				((JCheckBox) c).setSelected(false);
			}
		}
	}
}
