/*
 * Ties the warm-up radios, spinner and seconds label to the warm-up check box: unchecked disables
 * all four, while checked enables both radios and, when warm-up time is chosen, the spinner and
 * label.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExcitationPowerStateListener implements ChangeListener
{
	private HWSConfiguratorDialog$ExcitationPowerDialog dialog;

	ExcitationPowerStateListener(HWSConfiguratorDialog$ExcitationPowerDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent ce)
	{
		if (dialog.warmUpCheckBox.isSelected())
		{
			dialog.warmUpTimeRadio.setEnabled(true);
			dialog.noWarmUpRadio.setEnabled(true);
			// With neither radio selected, warm-up time becomes the default, so an enabled pair
			// never shows an empty choice.
			if (!dialog.warmUpTimeRadio.isSelected() && !dialog.noWarmUpRadio.isSelected())
				dialog.warmUpTimeRadio.setSelected(true);

			if (dialog.warmUpTimeRadio.isSelected())
			{
				dialog.warmUpSpinner.setEnabled(true);
				dialog.secondsLabel.setEnabled(true);
			}
		}
		else
		{
			// All four controls are disabled together, whatever the radios held before.
			dialog.warmUpTimeRadio.setEnabled(false);
			dialog.noWarmUpRadio.setEnabled(false);
			dialog.warmUpSpinner.setEnabled(false);
			dialog.secondsLabel.setEnabled(false);
		}
	}
}
