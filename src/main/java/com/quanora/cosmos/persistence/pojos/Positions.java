/*
 * Stores one named point with x, y and z coordinates and links it to a deployment device, to a
 * deployment device sensor, or to both; DeploymentDevices holds these in its positions list.
 * Nothing here requires either link to be set.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * A named position of a device or sensor on the map.
 */
public class Positions implements Serializable
{
	private Integer id;
	private DeploymentDevices deploymentDeviceId;
	private DeploymentDeviceSensors deploymentDeviceSensorId;
	private String name;
	/**
	 * Float wrappers, so an unset coordinate is null and unboxing it throws NullPointerException;
	 * this class does not fix the unit.
	 */
	private Float x;
	private Float y;
	private Float z;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public DeploymentDevices getDeploymentDeviceId()
	{
		return deploymentDeviceId;
	}

	public void setDeploymentDeviceId(DeploymentDevices deploymentDeviceId)
	{
		this.deploymentDeviceId = deploymentDeviceId;
	}

	public DeploymentDeviceSensors getDeploymentDeviceSensorId()
	{
		return deploymentDeviceSensorId;
	}

	public void setDeploymentDeviceSensorId(DeploymentDeviceSensors deploymentDeviceSensorId)
	{
		this.deploymentDeviceSensorId = deploymentDeviceSensorId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Float getX()
	{
		return x;
	}

	public void setX(Float x)
	{
		this.x = x;
	}

	public Float getY()
	{
		return y;
	}

	public void setY(Float y)
	{
		this.y = y;
	}

	public Float getZ()
	{
		return z;
	}

	public void setZ(Float z)
	{
		this.z = z;
	}

}
