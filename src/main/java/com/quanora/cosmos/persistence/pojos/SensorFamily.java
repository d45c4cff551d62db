/*
 * Holds a stored id and description, and maps the description onto the two-value enum by matching
 * enum names without regard to case.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * Whether a sensor is built into its device ("Internal") or plugged in ("External").
 */
public class SensorFamily implements Serializable
{
	public enum SENSOR_FAMILY { INTERNAL, EXTERNAL }

	private Integer id;
	private String description;

	public SENSOR_FAMILY getSensorFamily()
	{
		// "Internal" and "EXTERNAL" both match; any other text, or a null description, falls
		// through to null, so callers must check the result.
		for (SENSOR_FAMILY family : SENSOR_FAMILY.values())
			if (family.name().equalsIgnoreCase(description))
				return family;
		return null;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

}
