package beltarix.hobonodemanager;

/**
 * Cancels forming the network without holding up the user interface.
 */
final class CancelNetworkFormThread extends Thread {

	private final BeltarixManagerDialog dialog;

	CancelNetworkFormThread(BeltarixManagerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Cancelling may take a while, and this thread carries that wait.
		dialog.cancelNetworkForm();
	}
}
