package beltarix.hobonodemanager.alarms;

import beltarix.hobonodemanager.BeltarixManagerDialog;
import beltarix.hobonodemanager.DeploymentChangeObject;
import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;

import com.quanora.cosmos.persistence.pojos.Alarms;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
 * When devices join or sensors get a type, lets alarms be added once a sensor can have one, and
 * gives the new nodes low battery alarms when those are on.
 */
public class DeploymentChangeObserverNewDevice implements Observer {

	private final AlarmsPanel panel;

	public DeploymentChangeObserverNewDevice(AlarmsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void update(Observable o, Object arg) {
		DeploymentChangeObject dco = (DeploymentChangeObject) arg;
		// Ignores every change other than a device added, a device removed or a sensor type
		// change.
		if (!dco.contains(DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE) && !dco.contains(DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED)
				&& !dco.contains(DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED))
			return;
		// New nodes get battery alarms only when the checkbox is on and a battery alarm exists;
		// the first one is the model.
		if (dco.contains(DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE) && panel.batteryEnableCheck.isSelected()
				&& panel.batteryAlarms != null && !panel.batteryAlarms.isEmpty() && panel.controller != null) {
			List created = panel.controller.createForDevices((Alarms) panel.batteryAlarms.get(0), true);
			panel.batteryAlarms.addAll(created);
		}
		// The button state is set through invokeLater, on the Swing event thread.
		SwingUtilities.invokeLater(() -> panel.getButtonAddAlarm()
				.setEnabled(((BeltarixManagerDialog) panel.parentContainer).sensorWithMeasurementExists()));
	}
}
