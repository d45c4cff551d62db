package com.quanora.cosmos.persistence.pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for observations, optionally only of the named sensors (full serial numbers) and inside a
 * time filter. lastRecordOnly asks for the latest observation only, lastRecordOnlyGroup for the
 * latest of each sensor, countOnly for their number only.
 */
public class GetObservationRequest
{
	/**
	 * Entries are full sensor serial numbers in the form Element.getFullSensorSerialNumber()
	 * returns, such as "10234567-2", despite the field's name.
	 */
	private List deploymentDeviceSensorIds = new ArrayList();
	private TemporalFilter timePeriod;
	/**
	 * The flags start FALSE, not null, so unboxing them does not throw unless a setter is given
	 * null.
	 */
	private Boolean countOnly = Boolean.FALSE;
	private Boolean lastRecordOnly = Boolean.FALSE;
	/**
	 * When set, this asks for one latest observation per named sensor, not one overall as
	 * lastRecordOnly does.
	 */
	private Boolean lastRecordOnlyGroup = Boolean.FALSE;

	public List getDeploymentDeviceSensorIds()
	{
		return deploymentDeviceSensorIds;
	}

	public void setDeploymentDeviceSensorIds(List deploymentDeviceSensorIds)
	{
		this.deploymentDeviceSensorIds = deploymentDeviceSensorIds;
	}

	public TemporalFilter getTimePeriod()
	{
		return timePeriod;
	}

	public void setTimePeriod(TemporalFilter timePeriod)
	{
		this.timePeriod = timePeriod;
	}

	public Boolean getCountOnly()
	{
		return countOnly;
	}

	public void setCountOnly(Boolean countOnly)
	{
		this.countOnly = countOnly;
	}

	public Boolean getLastRecordOnly()
	{
		return lastRecordOnly;
	}

	public void setLastRecordOnly(Boolean lastRecordOnly)
	{
		this.lastRecordOnly = lastRecordOnly;
	}

	public Boolean getLastRecordOnlyGroup()
	{
		return lastRecordOnlyGroup;
	}

	public void setLastRecordOnlyGroup(Boolean lastRecordOnlyGroup)
	{
		this.lastRecordOnlyGroup = lastRecordOnlyGroup;
	}

}
