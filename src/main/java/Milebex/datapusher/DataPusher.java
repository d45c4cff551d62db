package Milebex.datapusher;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Automatic data delivery: a timer that runs push() at the times of a cron schedule while it is
 * started. The first run is never sooner than START_DELAY_MILLIS after the start, so that the
 * deployment is registered before data is delivered. A push that fails is logged and the timer
 * goes on with the next scheduled time. Subclasses say what a push delivers.
 */
public abstract class DataPusher {

	/** The least time between starting the timer and the first push. */
	public static final long START_DELAY_MILLIS = 10000L;

	private static Logger log = LogManager.getLogger(DataPusher.class);

	/**
	 * One daemon thread: scheduled and immediate pushes never overlap, and the timer does not keep
	 * the JVM alive.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Data Delivery Timer");
			t.setDaemon(true);
			return t;
		}
	});

	private String schedule;
	private Preferences preferences;
	private ScheduledFuture<?> pending;
	private Date nextPushTime;
	private boolean running;

	/**
	 * @param schedule the cron schedule, for example "0 * * * *" for every hour
	 */
	protected DataPusher(String schedule) {
		this.schedule = schedule;
	}

	/** Delivers the data once; called on the timer thread. */
	protected abstract void push() throws Exception;

	/**
	 * Starts the timer. An invalid schedule is logged and leaves the timer stopped.
	 */
	public synchronized void startPushTimer() {
		if (running) {
			return;
		}
		if (!CronSchedule.isValid(schedule)) {
			log.error("Data delivery not started; invalid schedule: " + schedule);
			return;
		}
		running = true;
		// The first scheduled minute at or after the start delay.
		scheduleNext(new Date(System.currentTimeMillis() + START_DELAY_MILLIS - 1));
		log.debug("Data delivery timer started; next push at " + nextPushTime);
	}

	public synchronized void stopPushTimer() {
		running = false;
		nextPushTime = null;
		if (pending != null) {
			// A push already running is not interrupted; its timerFired sees running false and
			// does not reschedule.
			pending.cancel(false);
			pending = null;
		}
		log.debug("Data delivery timer stopped");
	}

	public synchronized boolean isPushTimerRunning() {
		return running;
	}

	public synchronized String getSchedule() {
		return schedule;
	}

	/**
	 * Replaces the schedule; a running timer moves to the next time of the new schedule. An
	 * invalid schedule stops the timer.
	 */
	public synchronized void setSchedule(String schedule) {
		this.schedule = schedule;
		if (running) {
			if (pending != null) {
				pending.cancel(false);
				pending = null;
			}
			if (CronSchedule.isValid(schedule)) {
				scheduleNext(new Date());
			} else {
				log.error("Data delivery stopped; invalid schedule: " + schedule);
				running = false;
				nextPushTime = null;
			}
		}
	}

	/** The time of the next push, or null while the timer is stopped. */
	public synchronized Date getNextPushTime() {
		return nextPushTime;
	}

	public synchronized Preferences getPreferences() {
		return preferences;
	}

	public synchronized void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}

	/** Runs a push now on the timer thread, whether the timer is running or not. */
	public void pushNow() {
		// This shares the timer thread, so it waits behind a running push. It does not move the
		// next scheduled time.
		executor.execute(new Runnable() {
			public void run() {
				runPush();
			}
		});
	}

	/** Schedules the first time of the schedule after the given time. */
	private void scheduleNext(Date after) {
		// Callers hold this object's lock.
		Date next = new CronSchedule(schedule).nextAfter(after);
		if (next == null) {
			log.error("The data delivery schedule never fires: " + schedule);
			running = false;
			nextPushTime = null;
			return;
		}
		nextPushTime = next;
		// Clamped at zero so a time already passed, as after a slow push, fires at once.
		long delay = Math.max(0L, next.getTime() - System.currentTimeMillis());
		pending = executor.schedule(new Runnable() {
			public void run() {
				timerFired();
			}
		}, delay, TimeUnit.MILLISECONDS);
	}

	private void timerFired() {
		Date due;
		synchronized (this) {
			if (!running) {
				return;
			}
			due = nextPushTime;
		}
		runPush();
		synchronized (this) {
			// Identity check on the date: if a stop, start or new schedule replaced the pending
			// time during the push, that other timer stands and no second one is added.
			if (running && nextPushTime == due) {
				// The next time is counted from the time this push was due, so a slow push does
				// not skip a scheduled time that is still ahead.
				scheduleNext(nextPushTime != null ? nextPushTime : new Date());
			}
		}
	}

	private void runPush() {
		try {
			log.debug("Data delivery push starting");
			push();
			log.debug("Data delivery push done");
		} catch (Exception e) {
			log.error("Data delivery push failed: " + e.getMessage(), e);
		}
	}
}
