package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;

/**
 * Starts the collection engine for the dialog, and the timer that keeps the reading times
 * current, without holding up the user interface.
 */
final class StartupThread extends Thread {

	private final BeltarixManagerDialog dialog;

	StartupThread(BeltarixManagerDialog dialog) {
		super("HNMStartup");
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			// The timer starts only after startCE returns without an exception.
			dialog.startCE();
			dialog.startTimeColumnUpdater();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
		} finally {
			// The alert controls are hidden even when starting the engine or the timer throws.
			dialog.hideAllAlertControls();
		}
	}
}
