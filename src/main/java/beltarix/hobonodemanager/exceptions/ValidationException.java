package beltarix.hobonodemanager.exceptions;

import RalreVan.OException;

/**
 * A value entered in a node manager dialog that is out of its allowed range.
 */
public class ValidationException extends OException {

	/**
	 * Adds nothing but its type, so callers can catch range errors apart from other OExceptions.
	 */
	public ValidationException(int severity, int status, String message) {
		super(severity, status, message);
	}
}
