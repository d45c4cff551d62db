/*
 * Removes a device from the network in three steps. First, DeploymentSaver.save sets the device's
 * status to REMOVED in the stored deployment. Then, on the Swing thread, the device's active
 * sensors are taken off the plots and the device is removed from the table and the map. Last,
 * observers get a DEVICE_REMOVED change. Any failure is logged, and the progress panel stops on
 * every path.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Status;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.utilities.BeltarixUtilities;

import javax.swing.SwingUtilities;

/**
 * Removes a device from the network: it gets the REMOVED status in the database and leaves the
 * table, the plots and the map.
 */
final class RemoveNodeTask extends Thread {

	private final BeltarixManagerDialog dialog;
	private final Element device;

	RemoveNodeTask(BeltarixManagerDialog dialog, Element device) {
		this.dialog = dialog;
		this.device = device;
	}

	@Override
	public void run() {
		try {
			boolean saved = DeploymentSaver.save(dialog, DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED, device.getSerialNumber(),
					new DeploymentSaver() {
						void apply(Deployments dep) {
							DeploymentDevices dd = BeltarixUtilities.getDeviceFromDep(device.getSerialNumber(), dep);
							// A device that is no longer in the deployment is skipped, so the save
							// can still go through.
							if (dd != null)
								dd.getDeviceId().setStatusId(new Status(Status.STATUS.REMOVED));
						}
					});
			// When the save reports failure, nothing local changes and no observer is told; the
			// finally block still stops the panel.
			if (!saved)
				return;
			// Keeps the element held by the table and map in step with the stored status.
			device.setStatusId(new Status(Status.STATUS.REMOVED));
			// invokeAndWait blocks this thread until the UI work is done, so observers are
			// notified only after the plots, table and map are updated.
			SwingUtilities.invokeAndWait(() -> {
				DeploymentDevices dd = BeltarixUtilities.getDeviceFromDep(device.getSerialNumber(), dialog.getCurrentDep());
				if (dd != null)
					for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors())
						dialog.removeElementFromPlot(dds.getSensorId(), false, true);
				dialog.removeDeviceFromTable(device, true);
				dialog.mapViewerPanel.deleteElement(device);
			});
			DeploymentChangeObservable.getInstance().deploymentChanged(new DeploymentChangeObject(
					DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED, device.getSerialNumber(), dialog.getCurrentDep()));
		} catch (Exception e) {
			// Also catches the interruption and invocation exceptions that invokeAndWait can
			// throw.
			Milebex.OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
		} finally {
			ProgressPanel.getInstance().stop();
		}
	}
}
