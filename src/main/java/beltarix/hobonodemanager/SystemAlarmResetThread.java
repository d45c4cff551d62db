package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

/**
 * Puts the system alarms back to their defaults behind the progress panel.
 */
final class SystemAlarmResetThread extends Thread {

	private final BeltarixManagerDialog dialog;

	SystemAlarmResetThread(BeltarixManagerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			dialog.alarmsPanel.resetSystemAlarms();
		} finally {
			// The progress panel stops even when the reset throws, so it never stays up.
			ProgressPanel.getInstance().stop();
		}
	}
}
