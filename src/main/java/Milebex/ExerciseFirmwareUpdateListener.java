/*
 * Forwards the menu item's action event to the frame's firmware update exercise handler, keeping
 * only the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExerciseFirmwareUpdateListener implements ActionListener
{
	private MilebexFrame frame;

	ExerciseFirmwareUpdateListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuExerciseUXFwUpdateActionPerformed(e);
	}
}
