/*
 * Enables the reading-wait seconds field only while the first Wait for box is ticked; Start parses
 * the field only then.
 */
package Milebex.utilities.devtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WaitCheckListener implements ActionListener
{
	private ExerciseU26CalibrationWindow window;
	
	WaitCheckListener(ExerciseU26CalibrationWindow w) {
		window = w;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		window.waitField.setEnabled(window.waitCheckBox.isSelected());
	}
}
