package BrinoRia;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.AlarmLogs;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.sql.SqlAlarmLogsFacade;
import com.quanora.cosmos.persistence.sql.SqlAlarmsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.DateTimeHelper;

import java.text.MessageFormat;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Checks new observations against the active sensor alarms of their sensors. A reading breaks a
 * condition when it is above the high limit, below the low limit, or outside both, as the
 * condition says; the alarm trips once sampleCount readings in a row break it (the run is kept in
 * the hysteresis count), and clears at the first reading that does not.
 */
public class OCESensorAlarmsProcessor {

	/**
	 * Shared by all instances; only record writes to it.
	 */
	private static Logger logger = LogManager.getLogger(OCESensorAlarmsProcessor.class);

	private final hoboCEServer ceServer;

	public OCESensorAlarmsProcessor(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	public void alarmCheck(List observations) {
		// With no current deployment there are no sensors to check; findSensor also relies on it
		// being set.
		if (ceServer.getCEDataStorage().getCurrentDeployment() == null) {
			return;
		}
		for (Object o : observations) {
			Observation observation = (Observation) o;
			DeploymentDeviceSensors sensor = findSensor(observation.getDeploymentDeviceSensorId());
			// Readings for sensors outside the current deployment, or with no value, leave every
			// hysteresis count as it was.
			if (sensor == null || observation.getValue() == null) {
				continue;
			}
			float value;
			// A value that does not parse as a float is skipped the same way, without resetting
			// any run.
			try {
				value = Float.parseFloat(observation.getValue());
			} catch (NumberFormatException ex) {
				continue;
			}
			for (AlarmConditions condition : sensor.getAlarmConditions()) {
				Alarms alarm = condition.getAlarmId();
				// A null isActive counts as inactive, so the alarm is neither tripped nor cleared
				// and its count stays.
				if (!alarm.getAlarmTypeId().isSensor() || alarm.getIsActive() == null || alarm.getIsActive() == 0) {
					continue;
				}
				// A null isTripped counts as not tripped.
				boolean tripped = alarm.getIsTripped() != null && alarm.getIsTripped() == 1;
				if (breaks(condition, value)) {
					// A null count starts the run at 0. With sampleCount 3 the first two breaking
					// readings only count, and the third trips the alarm.
					int run = (condition.getHysteresisCount() == null ? 0 : condition.getHysteresisCount()) + 1;
					condition.setHysteresisCount(run);
					// A null sampleCount, or one below 1, trips the alarm on the first breaking
					// reading.
					int needed = condition.getSampleCount() == null ? 1 : Math.max(1, condition.getSampleCount());
					// Only the change from clear to tripped is recorded. Later breaking readings
					// keep raising the count but store nothing more.
					if (!tripped && run >= needed) {
						record(ceServer, alarm, true, value, MessageFormat.format(hoboCEServer.getCEBundle()
								.getString("sensor.alarm.tripped"), observation.getDeploymentDeviceSensorId(), observation.getValue() + " " + observation.getUnitOfMeasurement()));
					}
				} else {
					// Any reading that keeps to the limits restarts the run, so only breaking
					// readings in a row count.
					condition.setHysteresisCount(0);
					if (tripped) {
						record(ceServer, alarm, false, value, MessageFormat.format(hoboCEServer.getCEBundle()
								.getString("sensor.alarm.cleared"), observation.getDeploymentDeviceSensorId(), observation.getValue() + " " + observation.getUnitOfMeasurement()));
					}
				}
			}
		}
	}

	/**
	 * Both limits are strict and a null limit never breaks on its side. With low 10 and high 30
	 * under an outside condition, 35 and 5 break it while 10, 20 and 30 do not. A null modifier
	 * counts as outside.
	 */
	static boolean breaks(AlarmConditions condition, float value) {
		boolean above = condition.getHighLimit() != null && value > condition.getHighLimit();
		boolean below = condition.getLowLimit() != null && value < condition.getLowLimit();
		if (condition.getAlarmConditionModifierId() == null || condition.getAlarmConditionModifierId().isOutside()) {
			return above || below;
		}
		return condition.getAlarmConditionModifierId().isAbove() ? above : below;
	}

	/**
	 * @return the active sensor of the current deployment with this full serial number
	 * ("device:device-channel"), or null
	 */
	private DeploymentDeviceSensors findSensor(String fullSerial) {
		for (DeploymentDevices dd : ceServer.getCEDataStorage().getCurrentDeployment().getDeploymentDevices()) {
			for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors()) {
				String serial = dd.getDeviceId().getSerialNumber();
				// The key is the device serial, a colon, and the sensor's full serial. The first
				// match is returned.
				if ((serial + ":" + dds.getSensorId().getFullSensorSerialNumber()).equals(fullSerial)) {
					return dds;
				}
			}
		}
		return null;
	}

	/**
	 * Stores a trip or clear of an alarm with the value that caused it, logs it in the alarm's log
	 * and tells the observers. A stale alarm is refreshed and the change applied again, up to
	 * three times.
	 * @return the alarm as stored, or null when it could not be stored
	 */
	static Alarms record(hoboCEServer ceServer, Alarms alarm, boolean tripped, float value, String reason) {
		SqlAlarmsFacade facade = new SqlAlarmsFacade();
		Alarms current = alarm;
		// Each attempt applies the change again to the latest copy and takes a fresh time for it.
		for (int attempt = 0; attempt < 3; attempt++) {
			long now = System.currentTimeMillis();
			current.setIsTripped(tripped ? 1 : 0);
			if (tripped) {
				current.setTrippedAt(now);
			} else {
				current.setClearedAt(now);
			}
			if (current.getAlarmCondition() != null) {
				current.getAlarmCondition().setTrippedValue(value);
			}
			try {
				Alarms saved = tripped ? facade.saveMissingAlarmForTripOnly(current) : facade.saveMissingAlarmForClearOnly(current);
				// The caller's alarm takes the stored tripped flag and version, so a later save
				// from it carries the current version.
				alarm.setIsTripped(saved.getIsTripped());
				alarm.setVersion(saved.getVersion());
				AlarmLogs log = new AlarmLogs();
				log.setAlarmId(saved);
				log.setAlarmReason(reason);
				log.setAlarmAt(now);
				log.setIsFalse(0);
				log.setIsActive(1);
				log.setCreatedAt(DateTimeHelper.getUnixTime());
				log.setUpdatedAt(DateTimeHelper.getUnixTime());
				saved.getAlarmLogs().add(new SqlAlarmLogsFacade().saveAlarmLog(log));
				// Observers get alarmTripped for a clear as well as for a trip.
				ceServer.getServiceInterface().getCEObservable().alarmTripped(saved);
				return saved;
			} catch (HOBOStaleObjectStateException ex) {
				logger.info("OCESensorAlarmsProcessor.record: stale alarm " + alarm.getId() + ", retrying");
				// The refreshed alarm replaces the stale copy. If none comes back the change is
				// dropped.
				current = (Alarms) ex.getRefreshedObject();
				if (current == null) {
					return null;
				}
			} catch (HOBOSQLException ex) {
				logger.error("OCESensorAlarmsProcessor.record: " + ex.getCode() + "/" + ex.getMessage());
				return null;
			}
		}
		// Reached only after three stale attempts in a row.
		return null;
	}
}
