/*
 * Holds one interval of a single device element; Element finds these by IntervalType description
 * and activity, and setInterval creates new ones with isActive 1 and only the description set on
 * the type.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * An interval of one device, such as its connection or logging interval.
 */
public class DeviceIntervals implements Serializable
{
	private Integer id;
	private Element deviceId;
	private IntervalType intervalTypeId;
	private Integer amount;
	/**
	 * Element reads null here as active, the same as 1; any other value hides the interval from
	 * Element.findInterval.
	 */
	private Integer isActive;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Element getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(Element deviceId)
	{
		this.deviceId = deviceId;
	}

	public IntervalType getIntervalTypeId()
	{
		return intervalTypeId;
	}

	public void setIntervalTypeId(IntervalType intervalTypeId)
	{
		this.intervalTypeId = intervalTypeId;
	}

	public Integer getAmount()
	{
		return amount;
	}

	public void setAmount(Integer amount)
	{
		this.amount = amount;
	}

	public Integer getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

}
