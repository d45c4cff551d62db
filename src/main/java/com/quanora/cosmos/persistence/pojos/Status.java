package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * Status of a device in the database; the description names one of the STATUS values.
 */
public class Status implements Serializable
{
	public enum STATUS { ACTIVE, MISSING, LOST, REMOVED }

	private Integer id;
	private String description;

	public Status()
	{
	}

	public Status(STATUS status)
	{
		this.description = status.name();
	}

	public STATUS getStatus()
	{
		// Unlike the sensor lookups, case must match exactly: valueOf throws
		// IllegalArgumentException for "Active" or any other unknown text.
		return description == null ? null : STATUS.valueOf(description);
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
