package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.AlarmTypes;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

/**
 * Reads the system alarms and writes the trips and clears of the missing device alarm.
 */
public class SqlAlarmsFacade
{
	/**
	 * @return the system alarms (battery, missing device, heartbeat)
	 */
	public List getSystemAlarms() throws HOBOSQLException
	{
		// Alarm types with sensorLevel 0 are the system ones; the subquery keeps only alarms of
		// those types.
		return PojoMapper.run(m -> m.query(Alarms.class, PojoMapper.column("alarmTypeId") + " IN (SELECT "
				+ PojoMapper.column("id") + " FROM " + PojoMapper.table(AlarmTypes.class) + " WHERE "
				+ PojoMapper.column("sensorLevel") + " = 0)"));
	}

	/**
	 * Writes a trip of the alarm: its tripped flag and time, and its condition's tripped value.
	 * @return the alarm as stored
	 * @throws HOBOStaleObjectStateException when the alarm was changed since it was read; it
	 * carries the stored alarm
	 */
	public Alarms saveMissingAlarmForTripOnly(Alarms alarm) throws HOBOSQLException
	{
		return saveTripState(alarm, "trippedAt", alarm.getTrippedAt());
	}

	/**
	 * Writes a clear of the alarm: its tripped flag and cleared time, and its condition's tripped
	 * value.
	 * @return the alarm as stored
	 * @throws HOBOStaleObjectStateException when the alarm was changed since it was read; it
	 * carries the stored alarm
	 */
	public Alarms saveMissingAlarmForClearOnly(Alarms alarm) throws HOBOSQLException
	{
		return saveTripState(alarm, "clearedAt", alarm.getClearedAt());
	}

	/**
	 * Optimistic lock: the UPDATE matches only while the stored version equals the one read, and
	 * raises it by one.
	 */
	private Alarms saveTripState(Alarms alarm, String timeField, Long time) throws HOBOSQLException
	{
		try
		{
			return PojoMapper.run(m -> {
				// A null version counts as 0, so an alarm that was never versioned can still be
				// written; after that it reads 1.
				int version = alarm.getVersion() == null ? 0 : alarm.getVersion();
				try (PreparedStatement ps = m.getConnection().prepareStatement("UPDATE " + PojoMapper.table(Alarms.class)
						+ " SET " + PojoMapper.column("isTripped") + " = ?, " + PojoMapper.column(timeField) + " = ?, "
						+ PojoMapper.column("version") + " = ? WHERE " + PojoMapper.column("id") + " = ? AND "
						+ PojoMapper.column("version") + " = ?"))
				{
					ps.setObject(1, alarm.getIsTripped(), Types.INTEGER);
					ps.setObject(2, time, Types.BIGINT);
					ps.setInt(3, version + 1);
					ps.setInt(4, alarm.getId());
					ps.setInt(5, version);
					// No row matched: another writer raised the version, or the id no longer
					// exists; the catch below reloads and rethrows.
					if (ps.executeUpdate() == 0)
						throw new HOBOStaleObjectStateException("Alarm " + alarm.getId() + " was changed by another writer", null);
				}
				// The condition is written without a version check, and only after the alarm row
				// was updated.
				AlarmConditions condition = alarm.getAlarmCondition();
				if (condition != null && condition.getId() != null)
					try (PreparedStatement ps = m.getConnection().prepareStatement("UPDATE "
							+ PojoMapper.table(AlarmConditions.class) + " SET " + PojoMapper.column("trippedValue")
							+ " = ? WHERE " + PojoMapper.column("id") + " = ?"))
					{
						ps.setObject(1, condition.getTrippedValue(), Types.REAL);
						ps.setInt(2, condition.getId());
						ps.executeUpdate();
					}
				// Read back so the caller holds the new version number for its next write.
				return m.load(Alarms.class, alarm.getId());
			});
		}
		catch (HOBOStaleObjectStateException e)
		{
			// Reloaded in a new run so the exception can carry the alarm as stored, for the caller
			// to retry from.
			Alarms refreshed = PojoMapper.run(m -> m.load(Alarms.class, alarm.getId()));
			throw new HOBOStaleObjectStateException(e.getMessage(), refreshed);
		}
	}
}
