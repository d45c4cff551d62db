/*
 * Runs on the Swing event thread after each finished pass of CommandLoop and writes that pass
 * count into the dialog's status label.
 */
package Milebex.utilities.devtools;

final class CompletedStatusTask implements Runnable
{
	private ExerciseU26CalibrationWindow.CommandLoop loop;
	private int count;
	
	CompletedStatusTask(ExerciseU26CalibrationWindow.CommandLoop l, int c) {
		loop = l;
		count = c;
	}

	@Override
	public final void run()
	{
		loop.window.statusValue.setText("Completed sequence " + count + " times.");
	}
}
