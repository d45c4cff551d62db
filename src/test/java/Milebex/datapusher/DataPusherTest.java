/*
 * Checks DataPusher's timer through a subclass whose push() only counts down a latch, so no real
 * delivery runs. The tests cover the start delay, schedules that are malformed or name an
 * impossible hour, and pushNow running while the timer is off.
 */
package Milebex.datapusher;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The delivery timer: it runs only with a valid schedule and never sooner than the start delay. */
class DataPusherTest {

	private static class CountingPusher extends DataPusher {
		final CountDownLatch pushed = new CountDownLatch(1);

		CountingPusher(String schedule) {
			super(schedule);
		}

		@Override
		protected void push() {
			// The latch lets a test wait for a push without any data being delivered.
			pushed.countDown();
		}
	}

	@Test
	void timerWaitsAtLeastTheStartDelay() {
		CountingPusher pusher = new CountingPusher("* * * * *");
		// The bound is taken before the timer starts, so the check holds wherever within the
		// minute the test runs.
		long before = System.currentTimeMillis();
		pusher.startPushTimer();
		assertTrue(pusher.isPushTimerRunning());
		assertTrue(pusher.getNextPushTime().getTime() >= before + DataPusher.START_DELAY_MILLIS);
		pusher.stopPushTimer();
		assertFalse(pusher.isPushTimerRunning());
		assertNull(pusher.getNextPushTime());
	}

	@Test
	void invalidScheduleLeavesOrTurnsTheTimerOff() {
		CountingPusher pusher = new CountingPusher("every hour");
		pusher.startPushTimer();
		assertFalse(pusher.isPushTimerRunning());

		pusher.setSchedule("0 * * * *");
		pusher.startPushTimer();
		assertTrue(pusher.isPushTimerRunning());
		assertNotNull(pusher.getNextPushTime());
		// Hour 25 is out of range, so setting this schedule turns off the timer that is already
		// running.
		pusher.setSchedule("0 25 * * *");
		assertFalse(pusher.isPushTimerRunning());
	}

	@Test
	void pushNowRunsWithoutTheTimer() throws InterruptedException {
		CountingPusher pusher = new CountingPusher("0 * * * *");
		pusher.pushNow();
		// Awaiting the latch works even if push() runs on another thread, and it gives up after
		// five seconds instead of hanging.
		assertTrue(pusher.pushed.await(5, TimeUnit.SECONDS));
		assertFalse(pusher.isPushTimerRunning());
	}
}
