package RalreVan.logger.usb;

/**
 * Outcome of a block read, separating unreliable transfers from hard errors.
 */
public enum OLoggerUSB$ReadUSBLoggerBlockReturn {
	NO_ERROR,
	WRITE_UNRELIABLE,
	READ_UNRELIABLE,
	ANY_UNRELIABLE,
	WRITE_ERROR,
	READ_ERROR
}
