/*
 * Records whether one sensor is shown on the plot, after its plot was added or removed. It reads
 * the sensor's show-on-plot value at run time and hands DeploymentSaver.save an edit that copies
 * that value onto the matching active sensor of the deployment it is given. The table is refreshed
 * only when the save returns normally. The progress panel stops on every path.
 */
package beltarix.hobonodemanager;

import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.Deployments;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.utilities.BeltarixUtilities;

/**
 * Stores whether a sensor is plotted, after its plot was added or removed.
 */
final class PlotToggleThread implements Runnable {

	private final BeltarixManagerDialog dialog;
	private final DeploymentDeviceSensors sensor;
	/**
	 * Chooses only the wording of the log message; the value that is stored comes from the sensor
	 * itself.
	 */
	private final boolean removed;

	PlotToggleThread(BeltarixManagerDialog dialog, DeploymentDeviceSensors sensor, boolean removed) {
		this.dialog = dialog;
		this.sensor = sensor;
		this.removed = removed;
	}

	@Override
	public void run() {
		try {
			// These are read once, before the save, so the callback applies the same value and
			// looks up the same sensor however many times it runs.
			final Integer shown = sensor.getShowOnPlot();
			final String serial = sensor.getSensorId().getSerialNumber();
			final String fullSerial = sensor.getSensorId().getFullSensorSerialNumber();
			BeltarixManagerDialog.logger.debug("Storing plot " + (removed ? "removal" : "state") + " of " + fullSerial);
			DeploymentSaver.save(dialog, DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED, serial, new DeploymentSaver() {
				void apply(Deployments dep) {
					// The sensor is looked up in the deployment passed to apply, not in the sensor
					// object held here; when no active sensor matches, nothing changes.
					DeploymentDeviceSensors dds = BeltarixUtilities.getActiveSensorFromDep(serial, fullSerial, dep);
					if (dds != null)
						dds.setShowOnPlot(shown);
				}
			});
			dialog.refreshTable();
		} finally {
			ProgressPanel.getInstance().stop();
		}
	}
}
