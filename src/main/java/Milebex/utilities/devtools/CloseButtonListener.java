/*
 * Handles the Close button by calling the dialog's thisWindowClosing with no event, the same path
 * as closing the window.
 */
package Milebex.utilities.devtools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener
{
	private ExerciseU26CalibrationWindow window;
	
	CloseButtonListener(ExerciseU26CalibrationWindow w) {
		window = w;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		window.thisWindowClosing(null);
	}

}
