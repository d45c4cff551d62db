/*
 * Gathers one deployment: its description and notes, its activation and expiry times, a version
 * number, and its member devices and default intervals. Devices point back to it through
 * DeploymentDevices.deploymentId, and Element.getDeployment reaches it from the last membership of
 * a device or sensor.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A deployment: the devices of a wireless network over a period of time. The current deployment
 * is the latest one that has not expired. The version guards against writing a stale copy.
 */
public class Deployments implements Serializable
{
	private Integer id;
	/**
	 * An Integer rather than an int, so a deployment not yet stored can hold null here.
	 */
	private Integer version;
	private String description;
	private String notes;
	/**
	 * Both times are Long and may be null; this class does not fix their unit.
	 */
	private Long activateAt;
	private Long expireAt;
	/**
	 * Starts empty so code that loops over the members needs no null check.
	 */
	private List<DeploymentDevices> deploymentDevices = new ArrayList();
	private List<DeploymentIntervals> deploymentIntervals = new ArrayList();

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Integer getVersion()
	{
		return version;
	}

	public void setVersion(Integer version)
	{
		this.version = version;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public Long getActivateAt()
	{
		return activateAt;
	}

	public void setActivateAt(Long activateAt)
	{
		this.activateAt = activateAt;
	}

	public Long getExpireAt()
	{
		return expireAt;
	}

	public void setExpireAt(Long expireAt)
	{
		this.expireAt = expireAt;
	}

	public List<DeploymentDevices> getDeploymentDevices()
	{
		return deploymentDevices;
	}

	public void setDeploymentDevices(List<DeploymentDevices> deploymentDevices)
	{
		this.deploymentDevices = deploymentDevices;
	}

	public List<DeploymentIntervals> getDeploymentIntervals()
	{
		return deploymentIntervals;
	}

	public void setDeploymentIntervals(List<DeploymentIntervals> deploymentIntervals)
	{
		this.deploymentIntervals = deploymentIntervals;
	}

}
