package beltarix.hobonodemanager.alarms;

import com.quanora.cosmos.persistence.pojos.AlarmActions;
import com.quanora.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.AlarmLogs;
import com.quanora.cosmos.persistence.pojos.AlarmTypes;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads and writes the alarms of the node manager's current deployment: the sensor alarms, the
 * system alarms (low battery, missing device, receiver heartbeat), their actions and their logs.
 */
public class AlarmsController {

	private static Logger logger = LogManager.getLogger(AlarmsController.class);

	private final BeltarixManagerDialog dialog;

	public AlarmsController(BeltarixManagerDialog dialog) {
		this.dialog = dialog;
	}

	public Deployments getCurrentDeployment() {
		return dialog.getCurrentDep();
	}

	/** @return true when the alarm is a system alarm or belongs to a device of the current deployment */
	private boolean inCurrentDeployment(Alarms alarm) {
		// An alarm without a device is kept for every deployment.
		DeploymentDevices dd = alarm.getDeploymentDeviceId();
		if (dd == null)
			return true;
		Deployments dep = getCurrentDeployment();
		// With no current deployment, only alarms without a device pass.
		return dep != null && dd.getDeploymentId() != null && Objects.equals(dd.getDeploymentId().getId(), dep.getId());
	}

	/**
	 * @param filters "sensor", "system" and "battery" set to TRUE select the sensor alarms, the
	 * system alarms and the low battery alarms
	 * @return the alarms of the current deployment that any of the set filters selects
	 */
	public List index(Map filters) {
		// A missing key or any value other than Boolean.TRUE leaves that filter off; with all
		// three off the list is empty.
		boolean sensor = Boolean.TRUE.equals(filters.get("sensor"));
		boolean system = Boolean.TRUE.equals(filters.get("system"));
		boolean battery = Boolean.TRUE.equals(filters.get("battery"));
		List<Alarms> result = new ArrayList<>();
		try {
			// A database error is logged and the alarms gathered so far are returned, so callers
			// get a partial or empty list, never an exception.
			for (Alarms alarm : PojoMapper.run(m -> m.query(Alarms.class, null))) {
				AlarmTypes type = alarm.getAlarmTypeId();
				if (inCurrentDeployment(alarm)
						&& ((sensor && type.isSensor()) || (system && type.isSystem()) || (battery && type.isBattery())))
					result.add(alarm);
			}
		} catch (HOBOSQLException e) {
			logger.error("index: " + e.getCode() + "/" + e.getMessage());
		}
		return result;
	}

	/** @return the logs of the alarms of the current deployment, oldest first */
	public List indexAlarmLogs() {
		List<AlarmLogs> result = new ArrayList<>();
		try {
			// Ordering by time, then id, keeps entries with the same time in a fixed order.
			for (AlarmLogs log : PojoMapper.run(m -> m.queryOrdered(AlarmLogs.class, null,
					PojoMapper.column("alarmAt") + ", " + PojoMapper.column("id")))) {
				// Entries with no alarm, or an alarm of another deployment, are left out.
				if (log.getAlarmId() != null && inCurrentDeployment(log.getAlarmId()))
					result.add(log);
			}
		} catch (HOBOSQLException e) {
			logger.error("indexAlarmLogs: " + e.getCode() + "/" + e.getMessage());
		}
		return result;
	}

	private static AlarmTypes alarmType(String name) {
		AlarmTypes type = new AlarmTypes();
		type.setAlarmType(name);
		// Only the sensor type gets level 1; every other type gets 0, the level
		// destroySystemAlarms deletes by.
		type.setSensorLevel(AlarmTypes.SENSOR.equals(name) ? 1 : 0);
		return type;
	}

	private static AlarmConditionModifiers modifier(String name) {
		AlarmConditionModifiers modifier = new AlarmConditionModifiers();
		modifier.setAlarmConditionModifier(name);
		return modifier;
	}

	private static Alarms newAlarm(String type, String description) {
		// Created and updated share one timestamp.
		long now = System.currentTimeMillis();
		Alarms alarm = new Alarms();
		alarm.setAlarmTypeId(alarmType(type));
		alarm.setDescription(description);
		alarm.setIsActive(1);
		alarm.setIsTripped(0);
		alarm.setCreatedAt(now);
		alarm.setUpdatedAt(now);
		AlarmConditions condition = new AlarmConditions();
		condition.setAlarmId(alarm);
		condition.setSampleCount(1);
		condition.setHysteresisCount(0);
		condition.setTrippedValue(0f);
		condition.setBatteryAlarmNodesOnly(0);
		alarm.getAlarmConditions().add(condition);
		return alarm;
	}

	/** @return a new, active sensor alarm above no limit yet; it is not stored */
	public Alarms create() {
		Alarms alarm = newAlarm(AlarmTypes.SENSOR, null);
		alarm.getAlarmCondition().setAlarmConditionModifierId(modifier(AlarmConditionModifiers.ABOVE));
		return alarm;
	}

	/** @return a copy of the alarm, with its condition on the given sensor (or the same one) and its actions; not stored */
	public Alarms copy(Alarms alarm, DeploymentDeviceSensors sensor) {
		// newAlarm builds a fresh type from the name; the next line puts back the original's type
		// object, so the copy shares it.
		Alarms copy = newAlarm(alarm.getAlarmTypeId().getAlarmType(), alarm.getDescription());
		copy.setAlarmTypeId(alarm.getAlarmTypeId());
		copy.setIsActive(alarm.getIsActive());
		// A given sensor moves the copy to that sensor's device; otherwise it stays on the
		// original's device.
		copy.setDeploymentDeviceId(sensor != null ? sensor.getDeploymentDeviceId() : alarm.getDeploymentDeviceId());
		AlarmConditions from = alarm.getAlarmCondition();
		AlarmConditions to = copy.getAlarmCondition();
		// Tripped value and hysteresis count are not copied: the copy keeps newAlarm's 0 for both.
		// Without a source condition every default stays.
		if (from != null) {
			to.setDeploymentDeviceSensorId(sensor != null ? sensor : from.getDeploymentDeviceSensorId());
			to.setAlarmConditionModifierId(from.getAlarmConditionModifierId());
			to.setHighLimit(from.getHighLimit());
			to.setLowLimit(from.getLowLimit());
			to.setSampleCount(from.getSampleCount());
			to.setBatteryAlarmNodesOnly(from.getBatteryAlarmNodesOnly());
		}
		// Actions are made anew, so the copy owns its own, with no id until stored; logs are not
		// copied.
		for (AlarmActions action : alarm.getAlarmActions()) {
			AlarmActions a = createAction(copy);
			a.setAlarmActionTypeId(action.getAlarmActionTypeId());
			a.setRecipient(action.getRecipient());
			a.setActOnClear(action.getActOnClear());
			copy.getAlarmActions().add(a);
		}
		return copy;
	}

	/** @return a new action of the alarm, which the caller adds to the alarm's actions */
	public AlarmActions createAction(Alarms alarm) {
		AlarmActions action = new AlarmActions();
		action.setAlarmId(alarm);
		// A new action does nothing on clear until the caller sets otherwise.
		action.setActOnClear(AlarmActions.ClearOptions.CLEAR_NONE.toInt());
		return action;
	}

	/**
	 * Stores the alarm with its condition, actions and logs.
	 * @return the alarm as stored
	 * @throws HOBOStaleObjectStateException when another writer changed the alarm; it carries the
	 * stored alarm
	 */
	public Alarms update(Alarms alarm) throws HOBOSQLException {
		// The time is set before saving, so it changes on the object even when the save fails.
		alarm.setUpdatedAt(System.currentTimeMillis());
		try {
			PojoMapper.run(m -> {
				m.save(alarm);
				return null;
			});
		} catch (HOBOStaleObjectStateException e) {
			// A never-stored alarm has no id to reload, so the new exception carries null.
			Alarms stored = alarm.getId() == null ? null : PojoMapper.run(m -> m.load(Alarms.class, alarm.getId()));
			throw new HOBOStaleObjectStateException(e.getMessage(), stored);
		}
		return alarm;
	}

	private static void delete(Class<?> table, Integer id) throws HOBOSQLException {
		// A never-stored object has no row, so there is nothing to delete.
		if (id == null)
			return;
		PojoMapper.run(m -> {
			// Table and column names come from the mapper; the id is bound as a parameter.
			try (PreparedStatement ps = m.getConnection().prepareStatement("DELETE FROM " + PojoMapper.table(table)
					+ " WHERE " + PojoMapper.column("id") + " = ?")) {
				ps.setInt(1, id);
				return ps.executeUpdate();
			}
		});
	}

	/**
	 * Deletes the alarm, with its condition, actions and logs, and takes it off its sensor and
	 * device in the current deployment.
	 * @param sensor the sensor that holds the alarm's condition, or null for the condition's own
	 */
	public void destroy(Alarms alarm, DeploymentDeviceSensors sensor) throws HOBOSQLException {
		// The row goes first; the in-memory lists are trimmed only if this delete did not throw.
		delete(Alarms.class, alarm.getId());
		AlarmConditions condition = alarm.getAlarmCondition();
		if (sensor == null && condition != null)
			sensor = condition.getDeploymentDeviceSensorId();
		// Matches by identity or by id, since the sensor's list may hold another object for the
		// same stored alarm.
		if (sensor != null)
			sensor.getAlarmConditions().removeIf(c -> c.getAlarmId() == alarm
					|| (alarm.getId() != null && c.getAlarmId() != null && alarm.getId().equals(c.getAlarmId().getId())));
		if (alarm.getDeploymentDeviceId() != null)
			alarm.getDeploymentDeviceId().getAlarms().remove(alarm);
	}

	/** Deletes an action that the caller has taken off its alarm. */
	public void destroyAction(AlarmActions action) {
		try {
			// A failed delete is only logged; the caller is not told.
			delete(AlarmActions.class, action.getId());
		} catch (HOBOSQLException e) {
			logger.error("destroyAction: " + e.getCode() + "/" + e.getMessage());
		}
	}

	/** Deletes an entry of an alarm's log. */
	public void destroyAlarmLog(AlarmLogs log) throws HOBOSQLException {
		delete(AlarmLogs.class, log.getId());
		if (log.getAlarmId() != null)
			log.getAlarmId().getAlarmLogs().remove(log);
	}

	/** Deletes every system alarm. */
	public void destroySystemAlarms() {
		try {
			PojoMapper.run(m -> {
				// Level 0 marks every non-sensor type; there is no deployment filter.
				try (PreparedStatement ps = m.getConnection().prepareStatement("DELETE FROM " + PojoMapper.table(Alarms.class)
						+ " WHERE " + PojoMapper.column("alarmTypeId") + " IN (SELECT " + PojoMapper.column("id") + " FROM "
						+ PojoMapper.table(AlarmTypes.class) + " WHERE " + PojoMapper.column("sensorLevel") + " = ?)")) {
					ps.setInt(1, 0);
					return ps.executeUpdate();
				}
			});
		} catch (HOBOSQLException e) {
			logger.error("destroySystemAlarms: " + e.getCode() + "/" + e.getMessage());
			// Unlike destroyAction, a failure here reaches the caller as an unchecked exception.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Stores the default system alarms, all off: low battery below 25 %, missing device, and the
	 * receiver heartbeat every 24 hours from 8:00.
	 */
	public void createSystemAlarms() {
		Alarms battery = newAlarm(AlarmTypes.BATTERY, "Low battery");
		battery.getAlarmCondition().setAlarmConditionModifierId(modifier(AlarmConditionModifiers.BELOW));
		battery.getAlarmCondition().setLowLimit(25f);
		Alarms missing = newAlarm(AlarmTypes.MISSING, "Missing device");
		Alarms heartbeat = newAlarm(AlarmTypes.HEARTBEAT, "Receiver heartbeat");
		// Limits are in milliseconds: 24 * 3600000 = 86,400,000 (24 hours) as the period, 8 *
		// 3600000 = 28,800,000 (8:00) as the start.
		heartbeat.getAlarmCondition().setHighLimit(24 * 3600000f);
		heartbeat.getAlarmCondition().setLowLimit(8 * 3600000f);
		try {
			// A failed save stops the loop; alarms saved before it stay stored.
			for (Alarms alarm : new Alarms[] {battery, missing, heartbeat}) {
				// Needed because newAlarm makes every alarm active.
				alarm.setIsActive(0);
				update(alarm);
			}
		} catch (HOBOSQLException e) {
			logger.error("createSystemAlarms: " + e.getCode() + "/" + e.getMessage());
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Makes low battery alarms like the given one for the devices of the current deployment that
	 * have none; receivers have no battery and get none.
	 * @param save store the new alarms
	 * @return the new alarms
	 */
	public List createForDevices(Alarms model, boolean save) {
		List<Alarms> created = new ArrayList<>();
		Deployments dep = getCurrentDeployment();
		// No model or no deployment: nothing is made and the list is empty.
		if (model == null || dep == null)
			return created;
		for (DeploymentDevices device : dep.getDeploymentDevices()) {
			// Skips devices with no device record, receivers, devices that already have a battery
			// alarm, and the model's own device, matched by identity or id.
			if (device.getDeviceId() == null || device.getDeviceId().isReceiver() || getBatteryAlarm(device) != null
					|| model.getDeploymentDeviceId() == device || (device.getId() != null && model.getDeploymentDeviceId() != null
							&& device.getId().equals(model.getDeploymentDeviceId().getId())))
				continue;
			Alarms alarm = copy(model, null);
			alarm.setDeploymentDeviceId(device);
			try {
				if (save)
					alarm = update(alarm);
				// With save false, the unsaved alarm is still added to the device and returned.
				device.getAlarms().add(alarm);
				created.add(alarm);
			} catch (HOBOSQLException e) {
				// A failed save leaves that device without an alarm and moves on to the next.
				logger.error("createForDevices: " + e.getCode() + "/" + e.getMessage());
			}
		}
		return created;
	}

	/** @return the low battery alarm of the device, or null */
	public static Alarms getBatteryAlarm(DeploymentDevices device) {
		// Returns the first battery alarm found; alarms with no type are skipped.
		for (Alarms alarm : device.getAlarms()) {
			if (alarm.getAlarmTypeId() != null && alarm.getAlarmTypeId().isBattery())
				return alarm;
		}
		return null;
	}

	/** @return the most urgent state of the low battery alarms, or NOT_SUPPORTED when there are none */
	public ALARM_STATE getBatteryAlarmState(List batteryAlarms) {
		// An empty list returns NOT_SUPPORTED; otherwise the state with the highest number wins.
		ALARM_STATE state = ALARM_STATE.NOT_SUPPORTED;
		for (Object o : batteryAlarms) {
			ALARM_STATE s = ((Alarms) o).getAlarmState();
			if (s.getInt() > state.getInt())
				state = s;
		}
		return state;
	}
}
