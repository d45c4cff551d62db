package Milebex;

import java.awt.event.ActionListener;

/**
 * Enables the alarms-on-plots choice only while reference ranges are shown; turning them off
 * clears and disables both choices, as the dialog does when it opens.
 */
final class RefRangeListener implements ActionListener
{
	private PreferencesDialog dialog;

	RefRangeListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		boolean on = dialog.alarmRefRangeBox.isSelected();
		dialog.alarmPlotsEnabledRadio.setEnabled(on);
		dialog.alarmPlotsDisabledRadio.setEnabled(on);
		if (!on)
		{
			// Both are cleared, so no alarm choice is selected while reference ranges are off.
			dialog.alarmPlotsEnabledRadio.setSelected(false);
			dialog.alarmPlotsDisabledRadio.setSelected(false);
		}
		else if (!dialog.alarmPlotsDisabledRadio.isSelected())
		{
			// Enabled is chosen unless Disabled is already selected, so turning ranges on always
			// leaves one choice set.
			dialog.alarmPlotsEnabledRadio.setSelected(true);
		}
	}
}
