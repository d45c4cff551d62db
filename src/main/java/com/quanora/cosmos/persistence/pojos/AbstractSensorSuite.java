package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * One channel of a device product: the sensor product that the channel starts with.
 */
public class AbstractSensorSuite implements Serializable
{
	private Integer id;
	/**
	 * The device product this channel belongs to.
	 */
	private Products productId;
	/**
	 * The sensor product the channel starts with, of the same Products type.
	 */
	private Products sensorProductId;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Products getProductId()
	{
		return productId;
	}

	public void setProductId(Products productId)
	{
		this.productId = productId;
	}

	public Products getSensorProductId()
	{
		return sensorProductId;
	}

	public void setSensorProductId(Products sensorProductId)
	{
		this.sensorProductId = sensorProductId;
	}

}
