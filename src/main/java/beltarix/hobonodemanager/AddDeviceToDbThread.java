package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.utilities.BeltarixUtilities;

import javax.swing.SwingUtilities;

/**
 * Stores that a device is shown on the map, then lets the user place it with a click on the map;
 * the position is stored when it was placed.
 */
final class AddDeviceToDbThread extends Thread {

	private final BeltarixManagerDialog dialog;
	private final Element device;

	AddDeviceToDbThread(BeltarixManagerDialog dialog, Element device) {
		this.dialog = dialog;
		this.device = device;
	}

	@Override
	public void run() {
		// Runs on this thread because storing may retry against the database several times.
		DeploymentSaver.save(dialog, DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT, device.getSerialNumber(), new DeploymentSaver() {
			void apply(Deployments dep) {
				BeltarixUtilities.getDeviceFromDep(device.getSerialNumber(), dep).getDeviceId().setShowOnMap(1);
			}
		});
		// The device is looked up again because the save may have replaced the current deployment
		// with a stored copy. Placing it touches Swing, so that runs on the event thread.
		SwingUtilities.invokeLater(() -> dialog.mapViewerPanel.addElementByClicking(
				BeltarixUtilities.getDeviceFromDep(device.getSerialNumber(), dialog.getCurrentDep()).getDeviceId()));
	}
}
