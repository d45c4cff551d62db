/*
 * Keeps the axis format dialog's tick spinners in step with its automatic-tick button: while that
 * button is selected every spinner is disabled, otherwise every spinner is enabled.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AxisFormatEnableListener implements ChangeListener
{
	private AxisFormatDialog dialog;

	AxisFormatEnableListener(AxisFormatDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent e)
	{
		// The date and time spinners and the value spinners sit in separate try blocks, so a null
		// field in the first group does not stop the second group from being updated.
		try
		{
			dialog.majorDaysSpinner.setEnabled(!dialog.autoTickButton.isSelected());
			dialog.minorDaysSpinner.setEnabled(!dialog.autoTickButton.isSelected());
			dialog.majorTimeSpinner.setEnabled(!dialog.autoTickButton.isSelected());
			dialog.minorTimeSpinner.setEnabled(!dialog.autoTickButton.isSelected());
		}
		catch (NullPointerException npe)
		{}

		try
		{
			dialog.majorValueSpinner.setEnabled(!dialog.autoTickButton.isSelected());
			dialog.minorValueSpinner.setEnabled(!dialog.autoTickButton.isSelected());
		}
		catch (NullPointerException npe)
		{}
	}
}
