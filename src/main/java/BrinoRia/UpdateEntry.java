package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Status;

/**
 * A status change of one device waiting to be written to the database by the missing device
 * manager.
 */
public class UpdateEntry {

	private final long serialNumber;
	private Status newStatus;
	private Status oldStatus;
	private boolean processed;

	/**
	 * @param manager the missing device manager that queues the change
	 * @param flags 0 for a change not yet written
	 */
	public UpdateEntry(OCEMissingDeviceManager manager, long serialNumber, Status newStatus, byte flags) {
		// The manager is not kept, and oldStatus stays null until setOldStatus is called.
		this.serialNumber = serialNumber;
		this.newStatus = newStatus;
		// Any nonzero flags value marks the change as already processed.
		this.processed = flags != 0;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	public Status getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(Status newStatus) {
		this.newStatus = newStatus;
	}

	public Status getOldStatus() {
		return oldStatus;
	}

	public void setOldStatus(Status oldStatus) {
		this.oldStatus = oldStatus;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}
}
