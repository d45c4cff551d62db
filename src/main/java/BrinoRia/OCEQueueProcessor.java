package BrinoRia;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Works through the message queue: each message from the Receiver is parsed, a ping brings its
 * device into the cache (and the database), and the message moves to the message log. The thread
 * sleeps while the queue is empty; the Receiver wakes it. When shutting down it empties the queue
 * and ends.
 */
public class OCEQueueProcessor extends Thread {

	private static Logger logger = LogManager.getLogger(OCEQueueProcessor.class);

	private final hoboCEServer ceServer;
	/**
	 * volatile, so a flag set by another thread is seen by the loop.
	 */
	private volatile boolean shuttingDown = false;

	public OCEQueueProcessor(hoboCEServer ceServer) {
		super("QueueProcessor");
		this.ceServer = ceServer;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			// The queue is drained before the shutdown check, so messages queued before shutdown
			// are still handled.
			while (!ceServer.getMessageQueue().getMessageListEntries().isEmpty()) {
				// The head is read without removing it; process removes it under the lock. If the
				// lock fails, the loop tries again at once.
				process((OCEMessageListEntry) ceServer.getMessageQueue().getMessageListEntries().get(0));
			}
			if (shuttingDown) {
				break;
			}
			try {
				// A new message or shutdown interrupts this sleep; otherwise the queue is checked
				// every second.
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				// woken for a new message or for shutdown
			}
		}
		logger.info("OCEQueueProcessor: queue empty, shut down");
	}

	private void process(OCEMessageListEntry entry) {
		if (!ceServer.getMessageQueue().lockMessageList()) {
			return;
		}
		ceServer.getMessageQueue().getMessageListEntries().remove(0);
		ceServer.getMessageQueue().unlockMessageList();
		try {
			// A null message is still logged; it is just not processed as a ping.
			OCEMessageObject message = OCEMessageObject.createInstance(entry.getMessage());
			if (message != null) {
				entry.setMessageObject(message);
				entry.setRecordType(OCEMessageListEntry.LAUNCH_PING);
				new OCEDevice(ceServer, message).process();
			}
		} catch (Exception ex) {
			logger.error("OCEQueueProcessor.process: caught exception " + ex.getMessage());
		}
		entry.setProcessedTime(Calendar.getInstance());
		entry.setMovedTime(Calendar.getInstance());
		// If the log cannot be locked, the entry is lost, since it has already left the queue.
		if (!ceServer.getMessageLog().lockMessageList()) {
			return;
		}
		ceServer.getMessageLog().getMessageListEntries().add(entry);
		ceServer.getMessageLog().unlockMessageList();
	}

	public void setShuttingDown(boolean shuttingDown) {
		this.shuttingDown = shuttingDown;
		interrupt();
	}
}
