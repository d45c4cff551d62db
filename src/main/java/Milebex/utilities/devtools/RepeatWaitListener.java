/*
 * Enables the repeat-wait seconds field only while its Wait for box is ticked; Start parses the
 * field only then.
 */
package Milebex.utilities.devtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepeatWaitListener implements ActionListener
{
	private ExerciseU26CalibrationWindow window;
	
	RepeatWaitListener(ExerciseU26CalibrationWindow w) {
		window = w;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		window.repeatWaitField.setEnabled(window.repeatWaitCheckBox.isSelected());
	}
}
