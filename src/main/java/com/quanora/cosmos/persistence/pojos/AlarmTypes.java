package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * Kind of alarm: on a sensor's readings, or one of the system alarms on low batteries, missing
 * devices and the receiver heartbeat.
 */
public class AlarmTypes implements Serializable
{
	/**
	 * The is... tests compare alarmType with these exactly and case-sensitively, so a stored type
	 * spelled any other way matches none of them.
	 */
	public static final String SENSOR = "Sensor";
	public static final String BATTERY = "Battery";
	public static final String MISSING = "Missing";
	public static final String HEARTBEAT = "Heartbeat";

	private Integer id;
	private String alarmType;
	/** 1 for alarms on sensor readings, 0 for the system alarms. */
	private Integer sensorLevel;

	public boolean isSensor()
	{
		return SENSOR.equals(alarmType);
	}

	public boolean isBattery()
	{
		return BATTERY.equals(alarmType);
	}

	public boolean isMissing()
	{
		return MISSING.equals(alarmType);
	}

	public boolean isHeartbeat()
	{
		return HEARTBEAT.equals(alarmType);
	}

	public boolean isSystem()
	{
		// A null level counts as 0, so a type whose level was never set is a system alarm.
		return sensorLevel == null || sensorLevel.intValue() == 0;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getAlarmType()
	{
		return alarmType;
	}

	public void setAlarmType(String alarmType)
	{
		this.alarmType = alarmType;
	}

	public Integer getSensorLevel()
	{
		return sensorLevel;
	}

	public void setSensorLevel(Integer sensorLevel)
	{
		this.sensorLevel = sensorLevel;
	}

}
