/*
 * Enables the warm-up seconds spinner and its label while the warm-up time radio is selected, and
 * disables both otherwise.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExcitationPowerEnableListener implements ActionListener
{
	private HWSConfiguratorDialog$ExcitationPowerDialog dialog;

	ExcitationPowerEnableListener(HWSConfiguratorDialog$ExcitationPowerDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent ae)
	{
		// The spinner and its label always share one enabled state, so no seconds value appears
		// editable without its unit.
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
