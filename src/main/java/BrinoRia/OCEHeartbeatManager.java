package BrinoRia;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.sql.SqlAlarmsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends the heartbeat: every ce.heartbeat.freq seconds (60 by default) it checks whether a beat
 * of the active heartbeat alarm fell due since the last check, and trips the alarm for it. The
 * beats fall at the alarm's start time (its low limit, milliseconds after midnight) and every
 * interval (its high limit, milliseconds) before and after it.
 */
public class OCEHeartbeatManager implements Runnable {

	private static Logger logger = LogManager.getLogger(OCEHeartbeatManager.class);

	private final hoboCEServer ceServer;
	private final Thread thread;
	private Alarms heartbeatAlarm = null;
	/**
	 * Starts at construction, so beats that fell due before the manager started are never sent.
	 */
	private long lastCheck = System.currentTimeMillis();

	public OCEHeartbeatManager(hoboCEServer ceServer) {
		this.ceServer = ceServer;
		refreshHeartbeatAlarm();
		thread = new Thread(this, "Heartbeat");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Reads the heartbeat alarm again from the database.
	 */
	public synchronized void refreshHeartbeatAlarm() {
		try {
			// If several system alarms are heartbeats, the last one wins. If none is found, or the
			// read fails, the alarm read earlier is kept.
			for (Object o : new SqlAlarmsFacade().getSystemAlarms()) {
				if (((Alarms) o).getAlarmTypeId().isHeartbeat()) {
					heartbeatAlarm = (Alarms) o;
				}
			}
		} catch (HOBOSQLException ex) {
			logger.error("OCEHeartbeatManager.refreshHeartbeatAlarm: " + ex.getCode() + "/" + ex.getMessage());
		}
	}

	@Override
	public void run() {
		int seconds = Integer.getInteger("ce.heartbeat.freq", 60);
		try {
			while (!ceServer.isCEShuttingDown()) {
				// Multiplied as a long so that a large ce.heartbeat.freq cannot overflow int.
				Thread.sleep(seconds * 1000L);
				check();
			}
		} catch (InterruptedException ex) {
			logger.info("OCEHeartbeatManager: shut down");
		}
	}

	synchronized void check() {
		// A null or 0 isActive means the alarm is off; lastCheck is then not moved.
		if (heartbeatAlarm == null || heartbeatAlarm.getIsActive() == null || heartbeatAlarm.getIsActive() == 0) {
			return;
		}
		long now = System.currentTimeMillis();
		long due = lastBeat(heartbeatAlarm.getAlarmCondition(), now);
		// Only one alarm is sent per check, even when several beats fell due since the last one
		// (for example, a 20 s interval with checks every 60 s).
		if (due > lastCheck) {
			Alarms saved = OCESensorAlarmsProcessor.record(ceServer, heartbeatAlarm, true, 1f,
					hoboCEServer.getCEBundle().getString("heartbeat.alarm.sent"));
			if (saved != null) {
				// The stored alarm replaces ours, so later checks use its saved state. A null
				// return keeps the old one.
				heartbeatAlarm = saved;
			}
		}
		// Moves on even when record returned null, so a beat that was not recorded is not sent
		// again.
		lastCheck = now;
	}

	/** @return the time of the last beat at or before now, or 0 when the alarm has no interval */
	static long lastBeat(AlarmConditions condition, long now) {
		if (condition == null || condition.getHighLimit() == null || condition.getHighLimit() <= 0) {
			return 0;
		}
		long interval = condition.getHighLimit().longValue();
		// Midnight is taken in the JVM's default time zone.
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(now);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		long first = start.getTimeInMillis() + (condition.getLowLimit() == null ? 0 : condition.getLowLimit().longValue());
		// floorDiv also finds beats before the start time. For a start at 08:00 (28,800,000 ms), a
		// 1 h interval (3,600,000 ms) and now at 05:30, floorDiv(-9,000,000, 3,600,000) = -3,
		// giving 05:00.
		return first + Math.floorDiv(now - first, interval) * interval;
	}

	public Thread getThread() {
		return thread;
	}
}
