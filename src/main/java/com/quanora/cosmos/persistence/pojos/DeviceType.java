/*
 * Keeps one device type row and converts between its description and the DEVICE_TYPE enum, which
 * Element uses to tell receivers, repeaters and endpoints apart.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * Type of a wireless device: receiver, repeater or endpoint.
 */
public class DeviceType implements Serializable
{
	public enum DEVICE_TYPE
	{
		RECEIVER("Receiver"), REPEATER("Repeater"), ENDPOINT("Endpoint");

		private final String description;

		DEVICE_TYPE(String description)
		{
			this.description = description;
		}
	}

	private Integer id;
	private String description;

	public DeviceType()
	{
	}

	/**
	 * Sets only the description; id stays null.
	 */
	public DeviceType(DEVICE_TYPE type)
	{
		this.description = type.description;
	}

	public DEVICE_TYPE getDeviceType()
	{
		// The match is exact and case-sensitive; an unknown or null description returns null,
		// which makes Element's isReceiver, isRepeater and isEndpoint all false.
		for (DEVICE_TYPE type : DEVICE_TYPE.values())
			if (type.description.equals(description))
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
