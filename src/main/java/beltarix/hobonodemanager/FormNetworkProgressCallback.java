package beltarix.hobonodemanager;

/**
 * Runs when the user cancels forming the network from the progress panel.
 */
final class FormNetworkProgressCallback implements Runnable {

	private final BeltarixManagerDialog dialog;

	FormNetworkProgressCallback(BeltarixManagerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// Called when forming is cancelled from the progress panel; cancelNetworkForm_Thread takes
		// over from there.
		dialog.cancelNetworkForm_Thread();
	}
}
