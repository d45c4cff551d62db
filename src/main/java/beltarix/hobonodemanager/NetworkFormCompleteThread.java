package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

/**
 * Once the network is formed, reads the deployment again to show the devices that joined, then
 * closes the progress panel.
 */
final class NetworkFormCompleteThread extends Thread {

	private final BeltarixManagerDialog dialog;

	NetworkFormCompleteThread(BeltarixManagerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			dialog.refreshFromDatabase();
			// The count is the devices in the reloaded deployment less numDevicesBefore; 12 now
			// and 9 before logs 3 joined.
			int joined = dialog.getCurrentDep().getDeploymentDevices().size() - dialog.numDevicesBefore;
			BeltarixManagerDialog.logger.debug("Network formed, " + joined + " devices joined");
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
		} finally {
			// The progress panel is stopped in finally, so it closes even when the reload throws.
			ProgressPanel.getInstance().stop();
		}
	}
}
