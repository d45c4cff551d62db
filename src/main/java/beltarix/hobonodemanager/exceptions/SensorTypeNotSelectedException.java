package beltarix.hobonodemanager.exceptions;

import RalreVan.OException;

/**
 * A sensor whose channel has no sensor type selected, so it has no measurement.
 */
public class SensorTypeNotSelectedException extends OException {

	/**
	 * getSmokeSignalsMeasurementObject throws it with severity and status 0, and
	 * convertValueForSensor catches it.
	 */
	public SensorTypeNotSelectedException(int severity, int status, String message) {
		super(severity, status, message);
	}
}
