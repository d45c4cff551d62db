/*
 * Keeps one device family row and maps its stored description onto the FAMILY enum by exact text.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * Product line a device belongs to, "Smoke Signals" or "SimpleNet".
 */
public class DeviceFamily implements Serializable
{
	public enum FAMILY
	{
		SMOKE_SIGNALS("Smoke Signals"), SIMPLENET("SimpleNet");

		private final String description;

		FAMILY(String description)
		{
			this.description = description;
		}
	}

	private Integer id;
	private String description;

	public FAMILY getFamily()
	{
		// The match is exact and case-sensitive; an unknown description gives null, and so does a
		// null one, since equals never matches null.
		for (FAMILY family : FAMILY.values())
			if (family.description.equals(description))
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
