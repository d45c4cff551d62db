package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import com.quanora.cosmos.persistence.pojos.Element;

/**
 * Takes a sensor whose type was deselected off the plots and deletes its alarms, behind the
 * progress panel.
 */
final class SensorDeselectTask extends Thread {

	private final BeltarixManagerDialog dialog;
	private final Element sensor;

	SensorDeselectTask(BeltarixManagerDialog dialog, Element sensor) {
		this.dialog = dialog;
		this.sensor = sensor;
	}

	@Override
	public void run() {
		try {
			// An exception is logged, and the panel is stopped either way.
			dialog.sensorTypeDeselected(sensor);
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
		} finally {
			ProgressPanel.getInstance().stop();
		}
	}
}
