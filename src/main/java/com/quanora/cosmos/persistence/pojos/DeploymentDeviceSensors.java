/*
 * Holds one sensor of a deployment device as stored: the device link, the sensor element, its
 * scaled series, flags, timestamps, last reading and three lists it owns. A few getters reach
 * through the sensor element or the deployment device so that callers need not do it themselves.
 * shallowCopy gives a field-by-field clone that shares those references and lists with the
 * original, so a copy is not independent.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sensor of a device as a member of a deployment: how it is stored and shown, its last
 * reading, its tags and the alarm conditions on it.
 */
public class DeploymentDeviceSensors implements Serializable, Cloneable
{
	private Integer id;
	private DeploymentDevices deploymentDeviceId;
	/**
	 * Named sensorId but holds the Element itself; getLabel and getProductId read through it.
	 */
	private Element sensorId;
	private ScaledSeries scaledSeriesId;
	private Integer isActive;
	private Integer bitSize;
	private Integer showOnPlot;
	private Long createdAt;
	private Long updatedAt;
	private Long lastMeasurementTime;
	/**
	 * The last reading is kept as text, not as a number.
	 */
	private String lastMeasurementValue;
	/**
	 * The lists start empty and are shared with any shallowCopy, so adding to a copy's list also
	 * changes the original's.
	 */
	private List<Positions> positions = new ArrayList();
	private List<GroupTags> groupTags = new ArrayList();
	private List<AlarmConditions> alarmConditions = new ArrayList();

	/**
	 * @return the label of the sensor
	 */
	public String getLabel()
	{
		// Gives null when no sensor element is set, rather than throwing.
		return sensorId == null ? null : sensorId.getLabel();
	}

	/**
	 * @return the product of the sensor
	 */
	public Products getProductId()
	{
		return sensorId == null ? null : sensorId.getProductId();
	}

	/**
	 * @return the serial number of the device that this sensor belongs to, by which the node's
	 * alarm configuration is looked up
	 */
	public String getSerialLookupId()
	{
		// Returns null when deploymentDeviceId is unset; otherwise the serial comes from the
		// device element reached through getDeviceId.
		return deploymentDeviceId == null ? null : deploymentDeviceId.getDeviceId().getSerialNumber();
	}

	public Object shallowCopy()
	{
		try
		{
			// Object.clone copies each field as it is, so the device, the sensor element and the
			// lists are shared with the copy, not duplicated.
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen while the class implements Cloneable; the wrapping spares callers a
			// checked exception.
			throw new IllegalStateException(e);
		}
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public DeploymentDevices getDeploymentDeviceId()
	{
		return deploymentDeviceId;
	}

	public void setDeploymentDeviceId(DeploymentDevices deploymentDeviceId)
	{
		this.deploymentDeviceId = deploymentDeviceId;
	}

	public Element getSensorId()
	{
		return sensorId;
	}

	public void setSensorId(Element sensorId)
	{
		this.sensorId = sensorId;
	}

	public ScaledSeries getScaledSeriesId()
	{
		return scaledSeriesId;
	}

	public void setScaledSeriesId(ScaledSeries scaledSeriesId)
	{
		this.scaledSeriesId = scaledSeriesId;
	}

	public Integer getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public Integer getBitSize()
	{
		return bitSize;
	}

	public void setBitSize(Integer bitSize)
	{
		this.bitSize = bitSize;
	}

	public Integer getShowOnPlot()
	{
		return showOnPlot;
	}

	public void setShowOnPlot(Integer showOnPlot)
	{
		this.showOnPlot = showOnPlot;
	}

	public Long getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(Long createdAt)
	{
		this.createdAt = createdAt;
	}

	public Long getUpdatedAt()
	{
		return updatedAt;
	}

	public void setUpdatedAt(Long updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	public Long getLastMeasurementTime()
	{
		return lastMeasurementTime;
	}

	public void setLastMeasurementTime(Long lastMeasurementTime)
	{
		this.lastMeasurementTime = lastMeasurementTime;
	}

	public String getLastMeasurementValue()
	{
		return lastMeasurementValue;
	}

	public void setLastMeasurementValue(String lastMeasurementValue)
	{
		this.lastMeasurementValue = lastMeasurementValue;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Positions> getPositions()
	{
		return positions;
	}

	public void setPositions(List<Positions> positions)
	{
		this.positions = positions;
	}

	public List<GroupTags> getGroupTags()
	{
		return groupTags;
	}

	public void setGroupTags(List<GroupTags> groupTags)
	{
		this.groupTags = groupTags;
	}

	public List<AlarmConditions> getAlarmConditions()
	{
		return alarmConditions;
	}

	public void setAlarmConditions(List<AlarmConditions> alarmConditions)
	{
		this.alarmConditions = alarmConditions;
	}

}
