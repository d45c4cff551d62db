/*
 * Links one device element to one deployment and holds the data that belongs to that pairing: map
 * positions, sensor memberships of its channels and alarms. The two helper methods read through
 * these links without changing them, and the rest are plain getters and setters.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device as a member of a deployment, with its sensors, map positions and device alarms.
 */
public class DeploymentDevices implements Serializable
{
	private Integer id;
	private Deployments deploymentId;
	private Element deviceId;
	private Integer isActive;
	private List<Positions> positions = new ArrayList();
	/**
	 * Starts empty so getActiveDeploymentDeviceSensors can loop without a null check; the list
	 * must stay non-null if the setter replaces it.
	 */
	private List<DeploymentDeviceSensors> deploymentDeviceSensors = new ArrayList();
	private List<Alarms> alarms = new ArrayList();

	/**
	 * @return the label of the device
	 */
	public String getLabel()
	{
		// A membership without a device yields a null label instead of throwing.
		return deviceId == null ? null : deviceId.getLabel();
	}

	/**
	 * @return the sensors of this device that are active, in the order they were added
	 */
	public List<DeploymentDeviceSensors> getActiveDeploymentDeviceSensors()
	{
		List<DeploymentDeviceSensors> active = new ArrayList<>();
		for (DeploymentDeviceSensors dds : deploymentDeviceSensors)
		{
			// Only an isActive of exactly 1 counts; null, 0 or any other value leaves the sensor
			// out. The result is a new list, so removing from it does not touch the membership
			// list.
			if (dds.getIsActive() != null && dds.getIsActive().intValue() == 1)
				active.add(dds);
		}
		return active;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Deployments getDeploymentId()
	{
		return deploymentId;
	}

	public void setDeploymentId(Deployments deploymentId)
	{
		this.deploymentId = deploymentId;
	}

	public Element getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(Element deviceId)
	{
		this.deviceId = deviceId;
	}

	public Integer getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public List<Positions> getPositions()
	{
		return positions;
	}

	public void setPositions(List<Positions> positions)
	{
		this.positions = positions;
	}

	public List<DeploymentDeviceSensors> getDeploymentDeviceSensors()
	{
		return deploymentDeviceSensors;
	}

	public void setDeploymentDeviceSensors(List<DeploymentDeviceSensors> deploymentDeviceSensors)
	{
		this.deploymentDeviceSensors = deploymentDeviceSensors;
	}

	public List<Alarms> getAlarms()
	{
		return alarms;
	}

	public void setAlarms(List<Alarms> alarms)
	{
		this.alarms = alarms;
	}

}
