package BrinoRia;

import java.util.Calendar;

/**
 * A command on the receiver's command list: the command thread, the node it talks to, when it was
 * listed and finished, and the error status it ended with.
 */
public class OCECommandListEntry {

	private byte command;
	private short shortID;
	private OCECommandBase objCommand;
	private boolean waitForResponse;
	private int responseWaitTime;
	private Calendar timeAdded;
	/**
	 * Null until the command finishes.
	 */
	private Calendar timeFinished;
	/**
	 * 0 until the owning command ends and stores its status.
	 */
	private int errorStatus;

	public OCECommandListEntry(byte command, OCECommandBase objCommand, short shortID, boolean waitForResponse,
			int responseWaitTime) {
		this.command = command;
		this.objCommand = objCommand;
		this.shortID = shortID;
		this.waitForResponse = waitForResponse;
		this.responseWaitTime = responseWaitTime;
		// The entry is timed as listed when it is built.
		this.timeAdded = Calendar.getInstance();
	}

	/**
	 * Releases the command and the times of a finished entry.
	 */
	public void cleanupObject() {
		// After this, getObjCommand and both times return null. The command then no longer matches
		// its entry in setCommandFinished.
		this.objCommand = null;
		this.timeAdded = null;
		this.timeFinished = null;
	}

	public byte getCommand() {
		return command;
	}

	public short getShortID() {
		return shortID;
	}

	public OCECommandBase getObjCommand() {
		return objCommand;
	}

	public boolean isWaitForResponse() {
		return waitForResponse;
	}

	public int getResponseWaitTime() {
		return responseWaitTime;
	}

	public Calendar getTimeAdded() {
		return timeAdded;
	}

	public Calendar getTimeFinished() {
		return timeFinished;
	}

	public void setTimeFinished(Calendar timeFinished) {
		this.timeFinished = timeFinished;
	}

	public int getErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus;
	}
}
