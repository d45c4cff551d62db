package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;

import BrinoRia.OnsetCEMBServerMBean;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;

import javax.swing.SwingWorker;

/**
 * Sends the changed configuration of a device or sensor to the collection engine in the
 * background: new logging and connection intervals go to the node (and are rolled back when the
 * node does not take them), and a new sensor type makes the engine check the node's alarms.
 */
final class CENotifier extends SwingWorker<Void, Void> {

	private final BeltarixManagerDialog dialog;
	private final boolean productIdChanged;
	private final boolean scalingChanged;
	private final boolean loggingIntervalChanged;
	private final boolean connectionIntervalChanged;
	private final int oldLoggingInterval;
	private final int oldConnectionInterval;
	private final Element element;
	private final OnsetCEMBServerMBean ceServer;

	CENotifier(BeltarixManagerDialog dialog, boolean productIdChanged, boolean scalingChanged,
			boolean loggingIntervalChanged, boolean connectionIntervalChanged, int oldLoggingInterval,
			int oldConnectionInterval, Element element, OnsetCEMBServerMBean ceServer) {
		this.dialog = dialog;
		this.productIdChanged = productIdChanged;
		this.scalingChanged = scalingChanged;
		this.loggingIntervalChanged = loggingIntervalChanged;
		this.connectionIntervalChanged = connectionIntervalChanged;
		this.oldLoggingInterval = oldLoggingInterval;
		this.oldConnectionInterval = oldConnectionInterval;
		this.element = element;
		this.ceServer = ceServer;
	}

	@Override
	protected Void doInBackground() {
		try {
			String failed = null;
			// The logging interval goes first, and it is told whether the connection interval
			// changed too.
			if (loggingIntervalChanged)
				failed = BeltarixManagerDialog.changeLoggingInterval(dialog, element, oldLoggingInterval, oldConnectionInterval,
						connectionIntervalChanged);
			// A non-null result means the logging change failed. The connection interval is then
			// not sent either.
			if (failed == null && connectionIntervalChanged)
				BeltarixManagerDialog.changeConnectionInterval(dialog, element, oldLoggingInterval, oldConnectionInterval, false);
			// A new product id or scaling means a new sensor type, so the node's alarms are
			// checked and observers told.
			if (productIdChanged || scalingChanged) {
				ceServer.checkAlarmConfigOnNode(element.getSerialNumber());
				DeploymentChangeObservable.getInstance().deploymentChanged(new DeploymentChangeObject(
						DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED,
						element.isSensor() ? element.getFullSensorSerialNumber() : element.getSerialNumber(), dialog.getCurrentDep()));
			}
		} catch (Exception e) {
			// Failures are only logged. The result is null either way, so get() reports no error.
			OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
		}
		return null;
	}
}
