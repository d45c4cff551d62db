package BrinoRia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class OCEHeartbeatManagerTest
{
	/**
	 * Today at the given hour in the local time zone, with minutes, seconds and milliseconds
	 * zeroed.
	 */
	private static long today(int hour)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	@Test
	void beatsFallAtTheStartTimeAndEveryIntervalAroundIt()
	{
		// a 12 hour heartbeat that starts at 08:00, as the alarm editor stores it
		AlarmConditions condition = new AlarmConditions();
		// The high limit is the interval and the low limit the start after midnight, both in ms:
		// beats fall at 08:00 and 20:00.
		condition.setHighLimit(12 * 3600000f);
		condition.setLowLimit(8 * 3600000f);
		assertEquals(today(20), OCEHeartbeatManager.lastBeat(condition, today(21)));
		// A time that is exactly a beat counts as that beat.
		assertEquals(today(8), OCEHeartbeatManager.lastBeat(condition, today(8)));
		// before the start time the last beat is the evening one of the day before
		assertEquals(today(20) - 24 * 3600000L, OCEHeartbeatManager.lastBeat(condition, today(7)));
	}
}
