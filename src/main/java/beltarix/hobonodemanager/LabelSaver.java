/*
 * A background thread that stores a node's label in the current deployment through
 * DeploymentSaver, whose retries apply it again to a refreshed copy. Deployment observers are told
 * only when storing succeeded. When started with popup, it stops the shared progress panel at the
 * end, whatever happened.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.utilities.BeltarixUtilities;

/**
 * Stores the new label of a device or sensor and tells the observers of the deployment.
 */
final class LabelSaver extends Thread {

	private final BeltarixManagerDialog dialog;
	private final Element node;
	private final boolean popup;

	LabelSaver(BeltarixManagerDialog dialog, Element node, boolean popup) {
		this.dialog = dialog;
		this.node = node;
		this.popup = popup;
	}

	@Override
	public void run() {
		try {
			// The label is read once, before saving, so every retry writes the same value even
			// into a refreshed deployment.
			final String label = node.getLabel();
			boolean saved = DeploymentSaver.save(dialog, DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED, node.getSerialNumber(),
					new DeploymentSaver() {
						void apply(Deployments dep) {
							// The element is looked up in the deployment handed in on each try,
							// because a retry hands in a fresh copy. A sensor is found by its
							// device serial and its full sensor serial.
							Element e = node.isSensor()
									? BeltarixUtilities.getActiveSensorFromDep(node.getSerialNumber(), node.getFullSensorSerialNumber(), dep).getSensorId()
									: BeltarixUtilities.getDeviceFromDep(node.getSerialNumber(), dep).getDeviceId();
							e.setLabel(label);
						}
					});
			// Observers get the full sensor serial for a sensor and the device serial otherwise,
			// along with the deployment current after the save.
			if (saved)
				DeploymentChangeObservable.getInstance().deploymentChanged(new DeploymentChangeObject(
						DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED,
						node.isSensor() ? node.getFullSensorSerialNumber() : node.getSerialNumber(), dialog.getCurrentDep()));
		} finally {
			// This is in finally so the panel also stops when the save throws.
			if (popup)
				ProgressPanel.getInstance().stop();
		}
	}
}
