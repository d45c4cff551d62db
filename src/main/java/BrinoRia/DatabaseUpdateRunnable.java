package BrinoRia;

/**
 * Writes the queued status changes of the missing device manager now.
 */
public class DatabaseUpdateRunnable implements Runnable {

	private final OCEMissingDeviceManager manager;

	public DatabaseUpdateRunnable(OCEMissingDeviceManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// The true flag is the only difference from DatabaseUpdateTask, which passes false for the
		// timed write.
		manager.updateDatabase(0, true);
	}
}
