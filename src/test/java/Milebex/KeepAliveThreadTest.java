/*
 * Checks that the keep-alive thread survives an idle command that throws and goes on to send the
 * next one. The stub logger counts every idle command and throws on the first. The test polls that
 * count until it reaches 2 or 70 seconds pass. It then asks the messenger to quit and expects the
 * thread to have ended within 5 seconds.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import RalreVan.ODevice;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.connect.OConnectUSBHT;
import RalreVan.logger.oserial.OLoggerUF769;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The keep-alive of a U30 session sends an idle command about every 30 seconds. */
class KeepAliveThreadTest {

	@Test
	void aFailedIdleCommandIsFollowedByTheNextOneThirtySecondsLater() throws Exception {
		AtomicInteger idleCommands = new AtomicInteger();
		// a U30 whose first idle command fails, as a dropped connection makes it
		OLoggerUF769 u30 = new OLoggerUF769() {
			@Override
			public int writeIdleCommand() {
				// The count is raised before the check, so the failing call is counted too: call 1
				// throws and every later call returns 0.
				if (idleCommands.incrementAndGet() == 1) {
					throw new IllegalStateException("the station did not answer");
				}
				return 0;
			}
		};
		ODevice station = new ODevice("0", ODevice.COMM_USB);
		station.setOpen(true);
		u30.setOConnect(new OConnectUSBHT(new OResponseData(), null, station));
		OMessenger messenger = new OMessenger(new JLabel());

		KeepAliveThread thread = new KeepAliveThread(null, messenger, u30);
		// As a daemon, a thread that never stops cannot keep the test JVM running.
		thread.setDaemon(true);
		thread.start();
		// The 70-second deadline leaves room past two 30-second waits, and it stops the poll if
		// the thread never sends again.
		long end = System.currentTimeMillis() + 70_000L;
		while (idleCommands.get() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(200L);
		}
		messenger.setWorkerQuit();
		thread.join(5000L);

		// Exactly 2: polling ends as soon as the second command is counted, and the quit follows
		// at once.
		assertEquals(2, idleCommands.get());
		assertFalse(thread.isAlive());
	}
}
