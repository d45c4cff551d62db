package beltarix.hobonodemanager.exceptions;

import RalreVan.OException;

/**
 * A device that has the REMOVED status, which the node manager does not add to its table.
 */
public class DeviceRemovedException extends OException {

	/**
	 * Only the type sets it apart from other OExceptions; severity and status pass unchanged to
	 * the base.
	 */
	public DeviceRemovedException(int severity, int status, String message) {
		super(severity, status, message);
	}
}
