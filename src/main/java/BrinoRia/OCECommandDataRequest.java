package BrinoRia;

import java.util.HashSet;
import java.util.Set;

/**
 * Asks the Receiver for the next packets of stored data. The reply comes as numbered blocks
 * (byte 2 the block, byte 3 the number of blocks); the request is repeated up to three times when
 * the blocks do not all come, and then ends with status 1011.
 */
public class OCECommandDataRequest extends OCECommandBase {

	public static final int STATUS_RETRIES_FAILED = 1011;
	private static final int TRIES = 3;

	private final OCEDataPacketsManager dataPacketsManager;
	private final int readCount;
	/**
	 * Kept apart from the base status; getCommandStatus returns this one.
	 */
	private int status = STATUS_PENDING;

	public OCECommandDataRequest(OCEReceiver receiver, OCEDataPacketsManager dataPacketsManager, int readCount) {
		super(receiver, (byte) -81, receiver.getShortID(), "DataRequest#" + readCount, 20000);
		this.dataPacketsManager = dataPacketsManager;
		this.readCount = readCount;
	}

	@Override
	public boolean setUpCommand() {
		// Byte 0 is the packet count. Byte 1 starts as getNewRepeat and becomes 1 on retries.
		payload = new byte[] { dataPacketsManager.getPacketCountRequested(), dataPacketsManager.getNewRepeat() };
		return true;
	}

	@Override
	public boolean executeCommand() {
		for (int attempt = 1; attempt <= TRIES; attempt++) {
			// Each try starts empty, so blocks of an earlier try are not mixed with resent ones.
			cleanupObjectPartial();
			if (!getOCEReceiver().sendCommand(getCommandByte(), getNodeShortID(), payload)) {
				status = STATUS_SEND_FAILED;
				return false;
			}
			// The wait is split over the tries; 20000 / 3 gives 6666 ms each.
			long deadline = System.currentTimeMillis() + getResponseWaitTime() / TRIES;
			synchronized (getMsgList()) {
				try {
					while (!isComplete() && System.currentTimeMillis() < deadline) {
						getMsgList().wait(Math.max(1, deadline - System.currentTimeMillis()));
					}
				} catch (InterruptedException ex) {
					// Unlike the base command, any interrupt ends the request as killed.
					status = STATUS_KILLED;
					return false;
				}
			}
			if (isComplete()) {
				status = STATUS_OK;
				return true;
			}
			m_logger.error(getCommandName() + ": read " + readCount + " incomplete, attempt " + attempt);
			// Tries after the first send byte 1 as 1.
			payload[1] = 1;
		}
		// Reached only after three incomplete tries.
		status = STATUS_RETRIES_FAILED;
		return false;
	}

	/**
	 * @return true once every numbered block up to the last has arrived
	 */
	private boolean isComplete() {
		Set<Integer> seen = new HashSet<Integer>();
		int total = 0;
		for (Object o : getMsgList().getMessageListEntries()) {
			byte[] block = ((OCEMessageListEntry) o).getMessage();
			// The total is taken from the last block in the list.
			total = block[3] & 0xFF;
			seen.add(Integer.valueOf(block[2] & 0xFF));
		}
		// With no blocks, or a stated total of 0, the request is incomplete.
		if (total == 0) {
			return false;
		}
		// Blocks count from 1. A total of 3 needs blocks 1, 2 and 3, and a duplicate counts once.
		for (int i = 1; i <= total; i++) {
			if (!seen.contains(Integer.valueOf(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCommandStatus() {
		return status;
	}

	@Override
	protected boolean processAsyncResponse() {
		return true;
	}

	/**
	 * Drops the blocks received so far.
	 */
	public void cleanupObjectPartial() {
		synchronized (getMsgList()) {
			// Cleared under the list's lock, the same lock under which replies are added.
			getMsgList().getMessageListEntries().clear();
		}
	}
}
