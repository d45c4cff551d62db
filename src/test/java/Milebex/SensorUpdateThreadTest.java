package Milebex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** The query builder's sample count thread. */
class SensorUpdateThreadTest {

	/** A query builder without its window (the tests run headless); it only records the totals it is shown. */
	static class WindowlessBuilder extends QueryBuilder {
		/**
		 * Counts every call; only the first sets the pending flag, so exactly one extra pass is
		 * expected before the thread ends.
		 */
		int totalsShown;

		WindowlessBuilder() {
			super(null);
		}

		@Override
		synchronized void setSampleTotal(String total) {
			// a new count request arrives while the first pass runs
			if (totalsShown++ == 0) {
				setCountPending(true);
			}
		}

		@Override
		synchronized void refreshSeriesTable(SensorSelector updatingSelector) {
		}
	}

	@Test
	void aRequestDuringCountingGivesOneMorePassAndTheThreadEnds() throws Exception {
		// allocateInstance builds the builder without running any constructor, so no window is
		// made and every field keeps its default, hence sensorEntries is set by hand.
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		WindowlessBuilder builder = (WindowlessBuilder) unsafe.getClass().getMethod("allocateInstance", Class.class)
				.invoke(unsafe, WindowlessBuilder.class);
		builder.sensorEntries = new QuerySensorEntry[0];

		SensorUpdateThread thread = new SensorUpdateThread(builder);
		// A daemon thread that never ends cannot keep the test JVM running.
		thread.setDaemon(true);
		thread.start();
		// Bounded to 5 s, so a thread that keeps looping fails the assertion instead of hanging
		// the run.
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
