/*
 * Ties the mode list's enabled state to the Write box, so coefficients can be chosen only when a
 * write is requested.
 */
package Milebex.utilities.devtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WriteCheckListener implements ActionListener
{
	private ExerciseU26CalibrationWindow window;
	
	WriteCheckListener(ExerciseU26CalibrationWindow w) {
		window = w;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		window.modeComboBox.setEnabled(window.writeCheckBox.isSelected());
		// also cause the gain/offset to be enabled or not
		if (window.modeComboBox.getSelectedIndex() == 1)
		{
			window.gainField.setEnabled(window.writeCheckBox.isSelected());
			window.offsetField.setEnabled(window.writeCheckBox.isSelected());
		}
	}
}
