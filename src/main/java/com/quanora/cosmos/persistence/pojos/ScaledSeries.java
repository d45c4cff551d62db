/*
 * A serializable bean of three nullable fields with plain getters and setters; no method checks or
 * relates them, so any pairing of measurement type and units is kept exactly as set.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * The scaled measurement type and units that a sensor's readings are shown in.
 */
public class ScaledSeries implements Serializable
{
	/**
	 * Stays null until a setter assigns it; nothing in this class gives it a value.
	 */
	private Integer id;
	private String scaledMeasurementType;
	private String scaledUnits;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getScaledMeasurementType()
	{
		return scaledMeasurementType;
	}

	public void setScaledMeasurementType(String scaledMeasurementType)
	{
		this.scaledMeasurementType = scaledMeasurementType;
	}

	public String getScaledUnits()
	{
		return scaledUnits;
	}

	public void setScaledUnits(String scaledUnits)
	{
		this.scaledUnits = scaledUnits;
	}

}
