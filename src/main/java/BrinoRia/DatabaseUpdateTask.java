package BrinoRia;

import java.util.TimerTask;

/**
 * Writes the queued status changes of the missing device manager when their time has come.
 */
public class DatabaseUpdateTask extends TimerTask {

	private final OCEMissingDeviceManager manager;

	public DatabaseUpdateTask(OCEMissingDeviceManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// Same call as DatabaseUpdateRunnable but with false, so only changes whose time has come
		// are written.
		manager.updateDatabase(0, false);
	}
}
