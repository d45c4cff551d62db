/*
 * Enables the axis format dialog's tick spinners exactly when its custom-tick button is selected,
 * and disables them otherwise, so both groups follow that one button.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AxisFormatInverseEnableListener implements ChangeListener
{
	private AxisFormatDialog dialog;

	AxisFormatInverseEnableListener(AxisFormatDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent e)
	{
		try
		{
			dialog.majorDaysSpinner.setEnabled(dialog.customTickButton.isSelected());
			dialog.minorDaysSpinner.setEnabled(dialog.customTickButton.isSelected());
			dialog.majorTimeSpinner.setEnabled(dialog.customTickButton.isSelected());
			dialog.minorTimeSpinner.setEnabled(dialog.customTickButton.isSelected());
		}
		catch (NullPointerException npe)
		{}

		// The value spinners have their own try block, so a null date or time spinner above does
		// not skip them, and a null value spinner is ignored here.
		try
		{
			dialog.majorValueSpinner.setEnabled(dialog.customTickButton.isSelected());
			dialog.minorValueSpinner.setEnabled(dialog.customTickButton.isSelected());
		}
		catch (NullPointerException npe)
		{}
	}
}
