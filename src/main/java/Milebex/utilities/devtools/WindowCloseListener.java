/*
 * Sends the window-closing event to thisWindowClosing, which clears running so the loop stops and
 * disposes the dialog.
 */
package Milebex.utilities.devtools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter 
{
	private ExerciseU26CalibrationWindow window;
	
	WindowCloseListener(ExerciseU26CalibrationWindow w) {
		window = w;
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		window.thisWindowClosing(e);
	}
}
