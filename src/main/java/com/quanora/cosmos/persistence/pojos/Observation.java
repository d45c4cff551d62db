/*
 * Holds one sensor reading as plain fields: the sensor's name as a string, a timestamp, the value
 * and raw value as text, and the measurement type and unit as text. Nothing is parsed or checked
 * here.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * One reading of a sensor. The sensor is named by its full serial number
 * ("device:sensor-channel").
 */
public class Observation implements Serializable
{
	private Integer id;
	/**
	 * A string key, unlike the object references with this name in GroupTags and Positions;
	 * GetObservationRequest lists sensors by the same kind of string.
	 */
	private String deploymentDeviceSensorId;
	private Long timestamp;
	/**
	 * Both values are text, so a reader must parse any number out of them.
	 */
	private String value;
	private String rawValue;
	private String measurementType;
	private String unitOfMeasurement;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getDeploymentDeviceSensorId()
	{
		return deploymentDeviceSensorId;
	}

	public void setDeploymentDeviceSensorId(String deploymentDeviceSensorId)
	{
		this.deploymentDeviceSensorId = deploymentDeviceSensorId;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Long timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getRawValue()
	{
		return rawValue;
	}

	public void setRawValue(String rawValue)
	{
		this.rawValue = rawValue;
	}

	public String getMeasurementType()
	{
		return measurementType;
	}

	public void setMeasurementType(String measurementType)
	{
		this.measurementType = measurementType;
	}

	public String getUnitOfMeasurement()
	{
		return unitOfMeasurement;
	}

	public void setUnitOfMeasurement(String unitOfMeasurement)
	{
		this.unitOfMeasurement = unitOfMeasurement;
	}

}
