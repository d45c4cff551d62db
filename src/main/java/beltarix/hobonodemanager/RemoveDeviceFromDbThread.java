/*
 * Marks a device as hidden from the map by setting its show-on-map flag to 0 through
 * DeploymentSaver.save. Whether the save succeeds or throws, it stops the progress panel and
 * re-enables the device table and the tabbed pane.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.utilities.BeltarixUtilities;

/**
 * Stores that a device is no longer shown on the map, then gives the table and tabs back.
 */
final class RemoveDeviceFromDbThread extends Thread {

	private final BeltarixManagerDialog dialog;
	private final Element device;

	RemoveDeviceFromDbThread(BeltarixManagerDialog dialog, Element device) {
		this.dialog = dialog;
		this.device = device;
	}

	@Override
	public void run() {
		try {
			DeploymentSaver.save(dialog, DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT, device.getSerialNumber(), new DeploymentSaver() {
				void apply(Deployments dep) {
					// No null check here: a device missing from the deployment throws inside the
					// save, and the finally block still re-enables the controls.
					BeltarixUtilities.getDeviceFromDep(device.getSerialNumber(), dep).getDeviceId().setShowOnMap(0);
				}
			});
		} finally {
			ProgressPanel.getInstance().stop();
			dialog.deviceTable.setEnabled(true);
			dialog.tabbedPane.setEnabled(true);
		}
	}
}
