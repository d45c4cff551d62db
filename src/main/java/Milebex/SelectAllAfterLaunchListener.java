package Milebex;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Checks every warning check box of the after-launch group, the panel that holds the button.
 */
final class SelectAllAfterLaunchListener implements ActionListener
{
	private PreferencesDialog dialog;

	SelectAllAfterLaunchListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a)
	{
		if ( dialog.blocked )
		{
			return;
		}
		// Only check boxes directly in the button's own parent are ticked; boxes in nested panels
		// are left alone.
		for ( Component c : ((Component) a.getSource()).getParent().getComponents() )
		{
			if ( c instanceof JCheckBox )
			{
				((JCheckBox) c).setSelected(true);
			}
		}
	}
}
