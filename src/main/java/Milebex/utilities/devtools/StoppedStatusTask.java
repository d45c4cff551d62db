/*
 * CommandLoop queues this once running has been cleared. On the event thread it reports how many
 * passes completed.
 */
package Milebex.utilities.devtools;

final class StoppedStatusTask implements Runnable
{
	private ExerciseU26CalibrationWindow.CommandLoop loop;
	private int count;
	
	StoppedStatusTask(ExerciseU26CalibrationWindow.CommandLoop l, int c) {
		loop = l;
		count = c;
	}

	@Override
	public final void run()
	{
		loop.window.statusValue.setText("Sequence stopped after " + count + " times.");
	}
}
