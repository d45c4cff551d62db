/*
 * Runs on the Swing event thread and disposes the Manager dialog that it reaches through the
 * cancel task's window listener.
 */
package Milebex;

final class DisposeManagerTask implements Runnable {
	private CancelConditionsRefreshTask task;

	DisposeManagerTask(CancelConditionsRefreshTask theTask) {
		task = theTask;
	}

	@Override
	public final void run() {
		task.listener.dialog.disposeWindow();
	}
}
