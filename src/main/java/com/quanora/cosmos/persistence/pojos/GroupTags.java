/*
 * Joins one Taggings entry with one DeploymentDeviceSensors membership and marks the link active
 * or not; the fields are stored as given.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * Puts one sensor of a deployment under a tag.
 */
public class GroupTags implements Serializable
{
	private Integer id;
	private Taggings taggingId;
	private DeploymentDeviceSensors deploymentDeviceSensorId;
	/**
	 * An Integer flag with no rule here; the helper methods of other classes in this package count
	 * only 1 as active, and Element's intervals also count null.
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

	public Taggings getTaggingId()
	{
		return taggingId;
	}

	public void setTaggingId(Taggings taggingId)
	{
		this.taggingId = taggingId;
	}

	public DeploymentDeviceSensors getDeploymentDeviceSensorId()
	{
		return deploymentDeviceSensorId;
	}

	public void setDeploymentDeviceSensorId(DeploymentDeviceSensors deploymentDeviceSensorId)
	{
		this.deploymentDeviceSensorId = deploymentDeviceSensorId;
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
