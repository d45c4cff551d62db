/*
 * CommandLoop queues this when a pass throws. On the Swing event thread it shows a failure message
 * and resets the button label to Start.
 */
package Milebex.utilities.devtools;

final class FailedStatusTask implements Runnable
{
	private ExerciseU26CalibrationWindow.CommandLoop loop;
	
	FailedStatusTask(ExerciseU26CalibrationWindow.CommandLoop l) {
		loop = l;
	}

	@Override
	public final void run()
	{
		loop.window.statusValue.setText("Exception: see HOBOware log file");
    	loop.window.startButton.setText("Start");
	}
}
