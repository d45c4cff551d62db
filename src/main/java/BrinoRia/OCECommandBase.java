package BrinoRia;

import java.util.concurrent.locks.LockSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A command to the receiver, or through it to a node, run on its own thread. setUpCommand builds
 * the payload; executeCommand sends it and waits for the reply, which the receiver hands to the
 * command (addResponse); processAsyncResponse reads the reply's data. A reply message holds the
 * command byte and a status byte (0 for success) followed by the data (see dataOffset). When the
 * command ends, the thread to be signaled is woken, and the command is marked finished on the
 * receiver's command list.
 */
public abstract class OCECommandBase extends Thread {

	public enum INTERRUPT_REASON { INTERRUPT_NONE, INTERRUPT_RESPONSE, INTERRUPT_TIMEOUT, INTERRUPT_KILLED }

	public static final int STATUS_OK = 0;
	public static final int STATUS_PENDING = -1;
	public static final int STATUS_NO_CONNECTION = 1002;
	public static final int STATUS_SEND_FAILED = 1003;
	public static final int STATUS_KILLED = 1005;
	public static final int STATUS_NO_RESPONSE = 1012;

	protected Logger m_logger = LogManager.getLogger(getClass());

	private String commandName = "";
	private byte commandByte;
	private short nodeShortID;
	private OCEReceiver oceReceiver;
	private Thread threadToBeSignaled;
	private int threadPriority = Thread.NORM_PRIORITY;
	private int responseWaitTime = 3000;
	/**
	 * STATUS_PENDING until the command ends. It is volatile because waiting threads read it.
	 */
	private volatile int commandStatus = STATUS_PENDING;
	private volatile boolean commandFinished = false;
	private volatile INTERRUPT_REASON interruptReason = INTERRUPT_REASON.INTERRUPT_NONE;
	/**
	 * The receiver's thread adds replies here. All access is synchronized on this list, which is
	 * also the wait/notify monitor.
	 */
	private final OCEMessageList msgList = new OCEMessageList(4, "Responses");
	protected byte[] payload = new byte[0];

	protected OCECommandBase() {
		super();
	}

	protected OCECommandBase(OCEReceiver receiver, byte commandByte, short nodeShortID, String commandName,
			int responseWaitTime) {
		super(commandName);
		this.oceReceiver = receiver;
		this.commandByte = commandByte;
		this.nodeShortID = nodeShortID;
		this.commandName = commandName;
		this.responseWaitTime = responseWaitTime;
	}

	/**
	 * Builds the payload; false stops the command before anything is sent.
	 */
	public abstract boolean setUpCommand();

	/**
	 * Reads the data of the reply in getMsgList.
	 */
	protected abstract boolean processAsyncResponse();

	@Override
	public void run() {
		// Applied on the command's own thread, so setThreadPriority must be called before start.
		setPriority(threadPriority);
		try {
			if (!isConnectionOpen()) {
				m_logger.error(commandName + ": no connection to the Receiver");
				commandStatus = STATUS_NO_CONNECTION;
			} else if (setUpCommand()) {
				executeCommand();
			}
		} catch (Exception ex) {
			// Any exception, including one from setUpCommand, ends as STATUS_SEND_FAILED.
			m_logger.error(commandName + ": caught exception " + ex.getMessage());
			commandStatus = STATUS_SEND_FAILED;
		} finally {
			// The finally block always runs, so waiters are released and the list entry is marked
			// finished on every path.
			setCommandFinished(commandByte, nodeShortID);
			if (threadToBeSignaled != null) {
				// Unparked after commandFinished is set, so a parked waiter sees it on waking.
				LockSupport.unpark(threadToBeSignaled);
			}
		}
	}

	/**
	 * Sends the payload and waits up to the response wait time for the reply.
	 * @return true when the reply came with status 0 and its data could be read
	 */
	public boolean executeCommand() {
		if (!getOCEReceiver().sendCommand(commandByte, nodeShortID, payload)) {
			commandStatus = STATUS_SEND_FAILED;
			return false;
		}
		long deadline = System.currentTimeMillis() + responseWaitTime;
		synchronized (msgList) {
			try {
				while (msgList.getMessageListEntries().isEmpty() && System.currentTimeMillis() < deadline) {
					// The loop covers early wakeups. Math.max(1, ...) keeps wait(0) from meaning
					// no limit.
					msgList.wait(Math.max(1, deadline - System.currentTimeMillis()));
				}
			} catch (InterruptedException ex) {
				// Only a kill ends the command here. Any other interrupt falls through to the
				// reply check below.
				if (interruptReason == INTERRUPT_REASON.INTERRUPT_KILLED) {
					commandStatus = STATUS_KILLED;
					return false;
				}
			}
			// Checked again under the lock, because a reply may have arrived right at the
			// deadline.
			if (msgList.getMessageListEntries().isEmpty()) {
				interruptReason = INTERRUPT_REASON.INTERRUPT_TIMEOUT;
				commandStatus = STATUS_NO_RESPONSE;
				return false;
			}
		}
		interruptReason = INTERRUPT_REASON.INTERRUPT_RESPONSE;
		// Only the first reply is read.
		OCEMessageListEntry reply = (OCEMessageListEntry) msgList.getMessageListEntries().get(0);
		// The status byte sits just before the data: byte 17 in a relayed reply, byte 5 in the
		// Receiver's own. It is signed, so values over 127 come out negative.
		commandStatus = reply.getMessage()[dataOffset(reply) - 1];
		// processAsyncResponse runs only on status 0.
		return commandStatus == STATUS_OK && processAsyncResponse();
	}

	/**
	 * Hands a reply of the receiver to this command and wakes it.
	 */
	public void addResponse(OCEMessageListEntry reply) {
		synchronized (msgList) {
			msgList.getMessageListEntries().add(reply);
			// notifyAll under the lock wakes the wait in executeCommand.
			msgList.notifyAll();
		}
	}

	/**
	 * @return where the data of a reply starts: after the status byte, which follows the command
	 * byte at 16 in a reply relayed from a node (byte 4 is 1) and at 4 in the Receiver's own
	 */
	protected static int dataOffset(OCEMessageListEntry reply) {
		// A relayed reply has its command at 16, status at 17 and data from 18. The Receiver's own
		// reply has command 4, status 5 and data from 6.
		return reply.getMessage()[4] == 1 ? 18 : 6;
	}

	/**
	 * @return the first reply's data from the given byte on, as a big-endian number
	 */
	protected long replyNumber(int index, int length) {
		OCEMessageListEntry reply = (OCEMessageListEntry) msgList.getMessageListEntries().get(0);
		// index counts from the first data byte; index 4 of a Receiver reply is message byte 10.
		return OCEUtilities.convertToLong(reply.getMessage(), dataOffset(reply) + index, length);
	}

	/**
	 * Waits for this command to end.
	 * @return true when it ended in time with status 0
	 */
	public boolean waitForCommandCompletion(int milliseconds) {
		long deadline = System.currentTimeMillis() + milliseconds;
		try {
			while (!commandFinished && System.currentTimeMillis() < deadline) {
				// A thread set to be signaled parks and is woken by run's unpark. Any other thread
				// joins the command thread.
				if (threadToBeSignaled == Thread.currentThread()) {
					// A wait that is already used up returns at once.
					LockSupport.parkNanos((deadline - System.currentTimeMillis()) * 1000000L);
				} else {
					// Math.max(1, ...) because join(0) waits without limit.
					join(Math.max(1, deadline - System.currentTimeMillis()));
				}
			}
		} catch (InterruptedException ex) {
			m_logger.info(commandName + ": wait for completion interrupted");
		}
		// A timeout or an interrupt reports false unless the command had already finished with
		// status 0.
		return commandFinished && getCommandStatus() == STATUS_OK;
	}

	/**
	 * Marks the command with this byte and node finished on the receiver's command list.
	 */
	public void setCommandFinished(byte command, short shortID) {
		// Only a matching byte and node mark this command finished, but the list entry is updated
		// for whatever pair is passed.
		if (command == commandByte && shortID == nodeShortID) {
			commandFinished = true;
		}
		if (getOCEReceiver() != null) {
			OCECommandListEntry entry = getOCEReceiver().checkForExistingCommand(command, shortID);
			if (entry != null) {
				entry.setTimeFinished(java.util.Calendar.getInstance());
				if (entry.getObjCommand() == this) {
					// Only this command's own entry takes its status. A status still pending, as
					// when setUpCommand returns false, is stored as OK.
					entry.setErrorStatus(getCommandStatus() == STATUS_PENDING ? STATUS_OK : getCommandStatus());
				}
			}
		}
	}

	public boolean isConnectionOpen() {
		return getOCEReceiver() != null && getOCEReceiver().isConnectionOpen();
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
		// Renames the thread as well, so thread dumps show the command.
		setName(commandName);
	}

	public byte getCommandByte() {
		return commandByte;
	}

	public void setCommandByte(byte commandByte) {
		this.commandByte = commandByte;
	}

	public short getNodeShortID() {
		return nodeShortID;
	}

	public void setNodeShortID(short nodeShortID) {
		this.nodeShortID = nodeShortID;
	}

	public OCEReceiver getOCEReceiver() {
		return oceReceiver;
	}

	public void setOCEReceiver(OCEReceiver oceReceiver) {
		this.oceReceiver = oceReceiver;
	}

	public void setThreadToBeSignaled(Thread thread) {
		this.threadToBeSignaled = thread;
	}

	public int getThreadPriority() {
		return threadPriority;
	}

	public void setThreadPriority(int threadPriority) {
		// Clamped to 1..10; for example, 15 becomes 10.
		this.threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, threadPriority));
	}

	public int getResponseWaitTime() {
		return responseWaitTime;
	}

	public void setResponseWaitTime(int responseWaitTime) {
		this.responseWaitTime = responseWaitTime;
	}

	public int getCommandStatus() {
		// OCECommandDataRequest overrides this with its own status, which setCommandFinished then
		// stores.
		return commandStatus;
	}

	public void setInterruptReason(INTERRUPT_REASON interruptReason) {
		this.interruptReason = interruptReason;
	}

	public INTERRUPT_REASON getInterruptReason() {
		return interruptReason;
	}

	public OCEMessageList getMsgList() {
		return msgList;
	}
}
