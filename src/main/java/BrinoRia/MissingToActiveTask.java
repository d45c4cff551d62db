package BrinoRia;

/**
 * Brings a device that was missing back to active: the missing device manager stores the status,
 * clears its alarm when no device is missing any more, and rescans.
 */
public class MissingToActiveTask implements Runnable {

	private final OCEDataPacketsManager dataPacketsManager;
	private final OCEDeviceCacheEntry entry;

	public MissingToActiveTask(OCEDataPacketsManager dataPacketsManager, OCEDeviceCacheEntry entry) {
		this.dataPacketsManager = dataPacketsManager;
		this.entry = entry;
	}

	@Override
	public void run() {
		// The manager is looked up when the task runs, not when it is built.
		OCEMissingDeviceManager manager = dataPacketsManager.getCEServer().getMissingDeviceManager();
		manager.setMissingNodeToActive(entry);
		// Called after the status is stored, so the alarm check already sees this device as
		// active.
		manager.notifyOfActiveDevice();
	}
}
