/*
 * Holds one stored condition of an alarm, linking the alarm, the watched deployment device sensor
 * and the comparison modifier, with nullable float limits and integer counts. Which limits apply
 * is left to the modifier, which says whether a reading is checked above the high limit, below the
 * low one, or outside both. Only the battery flag has a helper that reads its integer as a
 * boolean.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * The condition of an alarm: the sensor it watches, its limits and how they are applied, how many
 * samples must break them, and the value that last tripped it.
 */
public class AlarmConditions implements Serializable
{
	private Integer id;
	private Alarms alarmId;
	private DeploymentDeviceSensors deploymentDeviceSensorId;
	/**
	 * Decides whether highLimit, lowLimit or both are used when a reading is compared.
	 */
	private AlarmConditionModifiers alarmConditionModifierId;
	/**
	 * Boxed, so a limit may be null when unset; code that unboxes it must check for null first.
	 */
	private Float highLimit;
	private Float lowLimit;
	/**
	 * sampleCount and hysteresisCount are stored as given; nothing here checks that they are
	 * positive.
	 */
	private Integer sampleCount;
	private Integer hysteresisCount;
	/**
	 * Null until something sets it.
	 */
	private Float trippedValue;
	/** 1 when a battery alarm watches only the nodes, not the receiver. */
	private Integer batteryAlarmNodesOnly;

	public boolean isBatteryAlarmNodesOnly()
	{
		// Only exactly 1 counts as true; null, 0 and any other value read as false.
		return batteryAlarmNodesOnly != null && batteryAlarmNodesOnly.intValue() == 1;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Alarms getAlarmId()
	{
		return alarmId;
	}

	public void setAlarmId(Alarms alarmId)
	{
		this.alarmId = alarmId;
	}

	public DeploymentDeviceSensors getDeploymentDeviceSensorId()
	{
		return deploymentDeviceSensorId;
	}

	public void setDeploymentDeviceSensorId(DeploymentDeviceSensors deploymentDeviceSensorId)
	{
		this.deploymentDeviceSensorId = deploymentDeviceSensorId;
	}

	public AlarmConditionModifiers getAlarmConditionModifierId()
	{
		return alarmConditionModifierId;
	}

	public void setAlarmConditionModifierId(AlarmConditionModifiers alarmConditionModifierId)
	{
		this.alarmConditionModifierId = alarmConditionModifierId;
	}

	public Float getHighLimit()
	{
		return highLimit;
	}

	public void setHighLimit(Float highLimit)
	{
		this.highLimit = highLimit;
	}

	public Float getLowLimit()
	{
		return lowLimit;
	}

	public void setLowLimit(Float lowLimit)
	{
		this.lowLimit = lowLimit;
	}

	public Integer getSampleCount()
	{
		return sampleCount;
	}

	public void setSampleCount(Integer sampleCount)
	{
		this.sampleCount = sampleCount;
	}

	public Integer getHysteresisCount()
	{
		return hysteresisCount;
	}

	public void setHysteresisCount(Integer hysteresisCount)
	{
		this.hysteresisCount = hysteresisCount;
	}

	public Float getTrippedValue()
	{
		return trippedValue;
	}

	public void setTrippedValue(Float trippedValue)
	{
		this.trippedValue = trippedValue;
	}

	public Integer getBatteryAlarmNodesOnly()
	{
		return batteryAlarmNodesOnly;
	}

	public void setBatteryAlarmNodesOnly(Integer batteryAlarmNodesOnly)
	{
		this.batteryAlarmNodesOnly = batteryAlarmNodesOnly;
	}

}
