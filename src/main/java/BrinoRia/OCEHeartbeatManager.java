package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.sql.SqlAlarmsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Watches the Receiver's heartbeat: every ce.heartbeat.freq seconds (60 by default) it checks
 * that the Receiver is connected. The heartbeat alarm trips when it is not and clears when it is
 * back.
 */
public class OCEHeartbeatManager implements Runnable {

	private static Logger logger = LogManager.getLogger(OCEHeartbeatManager.class);

	private final hoboCEServer ceServer;
	private final Thread thread;
	private Alarms heartbeatAlarm = null;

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
				Thread.sleep(seconds * 1000L);
				check();
			}
		} catch (InterruptedException ex) {
			logger.info("OCEHeartbeatManager: shut down");
		}
	}

	synchronized void check() {
		if (heartbeatAlarm == null || heartbeatAlarm.getIsActive() == null || heartbeatAlarm.getIsActive() == 0) {
			return;
		}
		boolean alive = ceServer.getOCEReceiver() != null && ceServer.getOCEReceiver().isConnectionOpen();
		boolean tripped = heartbeatAlarm.getIsTripped() != null && heartbeatAlarm.getIsTripped() == 1;
		if (alive == tripped) {
			Alarms saved = OCESensorAlarmsProcessor.record(ceServer, heartbeatAlarm, !alive, alive ? 1f : 0f,
					hoboCEServer.getCEBundle().getString(alive ? "heartbeat.alarm.cleared" : "heartbeat.alarm.tripped"));
			if (saved != null) {
				heartbeatAlarm = saved;
			}
		}
	}

	public Thread getThread() {
		return thread;
	}
}
