package com.quanora.cosmos.persistence.pojos;

import java.util.Set;

/**
 * Asks for the current deployment (currentOnly and no deployment), or hands a deployment to be
 * stored. When changedSerialNumbers is set, only the devices with those serial numbers, and
 * objects not stored yet, are written.
 */
public class RegisterDeploymentRequest
{
	private Deployments deployment;
	/**
	 * Defaults to false, so a request with nothing set hands over a deployment rather than asking
	 * for one.
	 */
	private Boolean currentOnly = Boolean.FALSE;
	/**
	 * Null means no filter, so every device is written.
	 */
	private Set changedSerialNumbers;

	public void setCurrentOnly(Boolean currentOnly)
	{
		this.currentOnly = currentOnly;
	}

	/**
	 * Plain boolean overload; it stores the same boxed value as the other setter.
	 */
	public void setCurrentOnly(boolean currentOnly)
	{
		this.currentOnly = Boolean.valueOf(currentOnly);
	}

	public Deployments getDeployment()
	{
		return deployment;
	}

	public void setDeployment(Deployments deployment)
	{
		this.deployment = deployment;
	}

	public Boolean getCurrentOnly()
	{
		return currentOnly;
	}

	public Set getChangedSerialNumbers()
	{
		return changedSerialNumbers;
	}

	public void setChangedSerialNumbers(Set changedSerialNumbers)
	{
		this.changedSerialNumbers = changedSerialNumbers;
	}

}
