/*
 * One kind of interval; Element matches the description exactly against "Connection" and
 * "Logging", and creates types that carry only the description and a null id.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * Kind of interval, "Connection" or "Logging".
 */
public class IntervalType implements Serializable
{
	private Integer id;
	private String description;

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
