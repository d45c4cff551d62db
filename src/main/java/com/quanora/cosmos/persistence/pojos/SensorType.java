/*
 * Pairs a stored id with a description and turns the description into the enum by comparing enum
 * names without regard to case.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * Kind of sensor channel, "Analog" or "Pulse".
 */
public class SensorType implements Serializable
{
	public enum SENSOR_TYPE { ANALOG, PULSE }

	private Integer id;
	private String description;

	public SENSOR_TYPE getSensorType()
	{
		// "pulse" gives PULSE; an unmatched or null description gives null.
		for (SENSOR_TYPE type : SENSOR_TYPE.values())
			if (type.name().equalsIgnoreCase(description))
				return type;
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
