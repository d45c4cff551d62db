/*
 * Snaps the warm-up spinner down to a multiple of 0.005 whenever its value changes.
 */
package Milebex;

import Graphing.ULGHelp;

import java.text.DecimalFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExcitationPowerRoundingListener implements ChangeListener
{
	private HWSConfiguratorDialog$ExcitationPowerDialog dialog;

	ExcitationPowerRoundingListener(HWSConfiguratorDialog$ExcitationPowerDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent ce)
	{
		double val = (Double)dialog.warmUpSpinner.getValue();
		double newVal = val % 0.005;
		newVal = ULGHelp.roundToFloatSafe(newVal, 0.001, new DecimalFormat("#.000"));
		// For example 1.237 leaves a remainder near 0.002, so the spinner is set to 1.235; a
		// remainder that rounds to 0 or to 0.005 means the value is already on the step.
		if (newVal != 0f && newVal != 0.005)
			dialog.warmUpSpinner.setValue(val - newVal);
	}
}
