/*
 * On each radio action it enables the warm-up spinner and seconds label if warm-up time is
 * selected, and disables both if it is not.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExcitationPowerToggleListener implements ActionListener
{
	private HWSConfiguratorDialog$ExcitationPowerDialog dialog;

	ExcitationPowerToggleListener(HWSConfiguratorDialog$ExcitationPowerDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae)
	{
		// Both controls follow this one radio, so choosing no warm-up greys out the seconds entry.
		if (dialog.warmUpTimeRadio.isSelected())
		{
			dialog.warmUpSpinner.setEnabled(true);
			dialog.secondsLabel.setEnabled(true);
		}
		else
		{
			dialog.warmUpSpinner.setEnabled(false);
			dialog.secondsLabel.setEnabled(false);
		}
	}
}
