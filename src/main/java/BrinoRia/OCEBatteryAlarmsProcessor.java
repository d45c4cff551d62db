/*
 * Observations are queued by addObservation and taken one at a time by the daemon thread started
 * in the constructor, which passes each to check. check and refreshBatteryAlarm are synchronized
 * on the processor, so a reload never interleaves with a check. Between observations, the
 * processor remembers only which serial numbers are low; the alarm's own tripped flag decides
 * whether a trip or a clear is recorded.
 */
package BrinoRia;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.sql.SqlAlarmsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Checks the battery readings of the devices against the low battery alarm, on a thread of its
 * own. The alarm trips when a device's battery falls below the alarm's low limit (the Receiver
 * is left out when the alarm watches the nodes only) and clears once no device is below it.
 */
public class OCEBatteryAlarmsProcessor implements Runnable {

	private static Logger logger = LogManager.getLogger(OCEBatteryAlarmsProcessor.class);

	/**
	 * A battery reading of one device.
	 */
	public static class BatteryObservation {
		private final String serialNumber;
		private final float batteryPercentage;
		private final int nodeType;

		BatteryObservation(String serialNumber, float batteryPercentage, int nodeType) {
			this.serialNumber = serialNumber;
			this.batteryPercentage = batteryPercentage;
			this.nodeType = nodeType;
		}
	}

	private final hoboCEServer ceServer;
	private final LinkedBlockingQueue<BatteryObservation> queue = new LinkedBlockingQueue<>();
	/**
	 * Serial numbers now below the low limit; as a set, repeated low readings from one device
	 * count once.
	 */
	private final Set<String> lowDevices = new HashSet<>();
	private final Thread thread;
	private Alarms batteryAlarm = null;

	public OCEBatteryAlarmsProcessor(hoboCEServer ceServer) {
		this.ceServer = ceServer;
		// Loaded before the thread starts, so the first observation is checked against it.
		refreshBatteryAlarm();
		thread = new Thread(this, "BatteryAlarms");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Reads the low battery alarm again from the database.
	 */
	public synchronized void refreshBatteryAlarm() {
		try {
			// If several battery alarms are listed, the last wins; if there are none, or the query
			// fails, the alarm held before stays.
			for (Object o : new SqlAlarmsFacade().getSystemAlarms()) {
				if (((Alarms) o).getAlarmTypeId().isBattery()) {
					batteryAlarm = (Alarms) o;
				}
			}
		} catch (HOBOSQLException ex) {
			logger.error("OCEBatteryAlarmsProcessor.refreshBatteryAlarm: " + ex.getCode() + "/" + ex.getMessage());
		}
	}

	public BatteryObservation createBatteryObservation(String serialNumber, float batteryPercentage, int nodeType) {
		return new BatteryObservation(serialNumber, batteryPercentage, nodeType);
	}

	public void addObservation(BatteryObservation observation) {
		queue.add(observation);
	}

	public void shutdown() {
		thread.interrupt();
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				// take blocks until an observation arrives; shutdown's interrupt ends the wait,
				// and any queued observations are left unchecked.
				check(queue.take());
			}
		} catch (InterruptedException ex) {
			logger.info("OCEBatteryAlarmsProcessor: shut down");
		}
	}

	synchronized void check(BatteryObservation observation) {
		if (batteryAlarm == null || batteryAlarm.getIsActive() == null || batteryAlarm.getIsActive() == 0) {
			return;
		}
		AlarmConditions condition = batteryAlarm.getAlarmCondition();
		if (condition == null || condition.getLowLimit() == null
				|| (condition.isBatteryAlarmNodesOnly() && observation.nodeType == 1)) {
			return;
		}
		boolean tripped = batteryAlarm.getIsTripped() != null && batteryAlarm.getIsTripped() == 1;
		// Strict comparison: a reading equal to the limit is not low. With limit 20, A at 15 trips
		// the alarm, B at 10 only joins the set, A at 50 leaves {B} so nothing clears, and B at 30
		// empties it and clears.
		if (observation.batteryPercentage < condition.getLowLimit()) {
			lowDevices.add(observation.serialNumber);
			if (!tripped) {
				record(observation, true, "battery.alarm.tripped");
			}
		} else if (lowDevices.remove(observation.serialNumber) && lowDevices.isEmpty() && tripped) {
			record(observation, false, "battery.alarm.cleared");
		}
	}

	private void record(BatteryObservation observation, boolean tripped, String key) {
		Alarms saved = OCESensorAlarmsProcessor.record(ceServer, batteryAlarm, tripped, observation.batteryPercentage,
				MessageFormat.format(hoboCEServer.getCEBundle().getString(key), observation.serialNumber,
						Float.toString(observation.batteryPercentage)));
		// A null result keeps the old alarm and its tripped flag.
		if (saved != null) {
			batteryAlarm = saved;
		}
	}
}
