/*
 * Names a measured quantity and the text of its SI unit; Products refers to one as a default
 * measurement type, and the fields are stored as given with no checks.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * A measured quantity and its SI units, such as "Temperature" in "°C".
 */
public class MeasurementTypes implements Serializable
{
	private Integer id;
	private String measurementType;
	private String siUnits;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getMeasurementType()
	{
		return measurementType;
	}

	public void setMeasurementType(String measurementType)
	{
		this.measurementType = measurementType;
	}

	public String getSiUnits()
	{
		return siUnits;
	}

	public void setSiUnits(String siUnits)
	{
		this.siUnits = siUnits;
	}

}
