/*
 * Stores one default interval amount of a deployment, typed by an IntervalType whose description
 * names its kind; every field is set and read as given, with no checks.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * A default interval of a deployment, such as its connection or logging interval.
 */
public class DeploymentIntervals implements Serializable
{
	private Integer id;
	private Deployments deploymentId;
	private IntervalType intervalTypeId;
	/**
	 * The amount is stored as given, with no range check; it stays null until set.
	 */
	private Integer amount;
	private Integer isActive;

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
