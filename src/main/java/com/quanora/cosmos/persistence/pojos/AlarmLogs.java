/*
 * Holds one stored log entry of an alarm: the alarm it belongs to, the time of the event, its
 * reason, and integer flags for whether the entry is active or false. All times are boxed longs,
 * so any of them may be null until set.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * One entry of an alarm's log: when it tripped or cleared, and why.
 */
public class AlarmLogs implements Serializable
{
	private Integer id;
	private Alarms alarmId;
	private Long alarmAt;
	private String alarmReason;
	/**
	 * isActive and isFalse have no boolean helpers here, so readers compare the raw integers
	 * themselves.
	 */
	private Integer isActive;
	private Integer isFalse;
	private Long createdAt;
	private Long updatedAt;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Alarms getAlarmId()
	{
		return alarmId;
	}

	public void setAlarmId(Alarms alarmId)
	{
		this.alarmId = alarmId;
	}

	public Long getAlarmAt()
	{
		return alarmAt;
	}

	public void setAlarmAt(Long alarmAt)
	{
		this.alarmAt = alarmAt;
	}

	public String getAlarmReason()
	{
		return alarmReason;
	}

	public void setAlarmReason(String alarmReason)
	{
		this.alarmReason = alarmReason;
	}

	public Integer getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public Integer getIsFalse()
	{
		return isFalse;
	}

	public void setIsFalse(Integer isFalse)
	{
		this.isFalse = isFalse;
	}

	public Long getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(Long createdAt)
	{
		this.createdAt = createdAt;
	}

	public Long getUpdatedAt()
	{
		return updatedAt;
	}

	public void setUpdatedAt(Long updatedAt)
	{
		this.updatedAt = updatedAt;
	}

}
