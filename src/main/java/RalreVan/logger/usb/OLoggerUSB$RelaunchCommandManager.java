package RalreVan.logger.usb;

import RalreVan.logger.OLogger;

/**
 * Appends 8-byte RELAUNCH commands into a shared buffer and keeps a one-byte count of them at a
 * fixed index.
 */
public class OLoggerUSB$RelaunchCommandManager {

	private int commandPosition;
	private int commandCountPosition;
	private OLogger logger;
	private byte[] buffer;
	
	public OLoggerUSB$RelaunchCommandManager(OLogger logger, int commandPosition, byte[] buffer, int commandCountPosition) {
		setLogger(logger);
		setCommandPosition(commandPosition);
		setBuffer(buffer);
		setCommandCountPosition(commandCountPosition);
	}

	/**
	 * Returns false and changes nothing when the position is -1. Otherwise it copies the first 8
	 * bytes of the logger's current command.
	 */
	protected boolean copyCommandToRelaunchBuffer() {

		if (getCommandPosition() != -1) {
			
	 		// Copy the RELAUNCH command into the buffer at the proper place and bump the number of RELAUNCH commands. 
			// Also bump the data image position to skip over space used by the command.

			System.arraycopy(getLogger().getCommand(), 0, getBuffer(), getCommandPosition(), 8);
			// Advances past the copied command, so the next one is appended after it rather than
			// overwriting it.
			setCommandPosition(getCommandPosition() + 8);
			// The count is a single byte in the buffer itself, so the buffer must be large enough
			// to hold this index.
			++getBuffer()[getCommandCountPosition()];
			
			return true;
		}
		
		return false;
	
	}
	
	public OLogger getLogger() {
		return logger;
	}

	public void setLogger(OLogger logger) {
		this.logger = logger;
	}

	public int getCommandPosition() {
		return commandPosition;
	}

	public void setCommandPosition(int commandPosition) {
		this.commandPosition = commandPosition;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public int getCommandCountPosition() {
		return commandCountPosition;
	}

	public void setCommandCountPosition(int commandCountPosition) {
		this.commandCountPosition = commandCountPosition;
	}

}
