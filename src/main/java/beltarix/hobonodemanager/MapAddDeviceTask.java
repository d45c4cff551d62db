package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

/**
 * Runs when the user cancels placing a device on the map: the device is not shown on the map
 * after all, and the table and tabs are given back.
 */
final class MapAddDeviceTask implements Runnable {

	private final BeltarixManagerDialog dialog;
	private final Element device;

	MapAddDeviceTask(BeltarixManagerDialog dialog, Element device) {
		this.dialog = dialog;
		this.device = device;
	}

	@Override
	public void run() {
		dialog.mapViewerPanel.cancelAddElement(device);
		// Cleared both on this element and on its entry in the current deployment, which may be a
		// different object. That entry may also be absent.
		device.setShowOnMap(0);
		DeploymentDevices dd = BeltarixUtilities.getDeviceFromDep(device.getSerialNumber(), dialog.getCurrentDep());
		if (dd != null)
			dd.getDeviceId().setShowOnMap(0);
		// The stored flag is reset on its own thread.
		new RemoveDeviceFromDbThread(dialog, device).start();
	}
}
