package Milebex;

import beltarix.utilities.QueryHelper;

import com.quanora.cosmos.persistence.pojos.DeploymentDevices;

import java.util.Date;

/**
 * Key of a device row in the query builder, saved with a query: the serial number and the
 * activation time of the device's deployment, e.g. "1234567<:>1000". Keys saved by older versions
 * hold only the serial number.
 */
final class DeviceSelector {

	private String serialNumber;
	private Long deploymentActivateAt;

	DeviceSelector(QueryBuilder theBuilder, DeploymentDevices device) {
		this(theBuilder, device.getDeviceId().getSerialNumber(), device.getDeploymentId().getActivateAt());
	}

	DeviceSelector(QueryBuilder theBuilder, String serialNumber, Long deploymentActivateAt) {
		this.serialNumber = serialNumber;
		this.deploymentActivateAt = deploymentActivateAt;
	}

	DeviceSelector(QueryBuilder theBuilder, String serialNumber, Date deploymentStart) {
		// The date becomes epoch milliseconds, the same long the other constructor stores.
		this(theBuilder, serialNumber, Long.valueOf(deploymentStart.getTime()));
	}

	/**
	 * Reads a saved key; a key without the separator is a serial number alone.
	 */
	DeviceSelector(QueryBuilder theBuilder, String key) {
		int sep = key.indexOf(QueryHelper.SENSOR_SELECTOR_SEP);
		if (sep == -1) {
			serialNumber = key;
			return;
		}
		serialNumber = key.substring(0, sep);
		// The text after the separator must parse as a long, or Long.valueOf throws
		// NumberFormatException and the key is not read.
		deploymentActivateAt = Long.valueOf(key.substring(sep + QueryHelper.SENSOR_SELECTOR_SEP.length()));
	}

	final String getSerialNumber() {
		return serialNumber;
	}

	final Long getDeploymentActivateAt() {
		return deploymentActivateAt;
	}

	@Override
	public final String toString() {
		// A null activation time writes the serial alone, so a key read without a separator is
		// written back unchanged.
		if (deploymentActivateAt == null)
			return serialNumber;
		return serialNumber + QueryHelper.SENSOR_SELECTOR_SEP + deploymentActivateAt;
	}

}
