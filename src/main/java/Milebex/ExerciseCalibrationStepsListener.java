/*
 * Forwards the menu item's action event to the frame's calibration-steps exercise handler, keeping
 * only the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExerciseCalibrationStepsListener implements ActionListener
{
	private MilebexFrame frame;

	ExerciseCalibrationStepsListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuExerciseU26CalibrationStepsActionPerformed(e);
	}
}
