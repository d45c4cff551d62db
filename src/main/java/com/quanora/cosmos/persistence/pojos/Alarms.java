/*
 * Holds one stored alarm with its type, the optional deployment device it watches, its timestamps
 * and three lists it owns. getAlarmState folds the nullable isActive and isTripped flags into a
 * single ALARM_STATE, and getAlarmCondition picks the first entry of the condition list. The lists
 * start empty, not null, but their setters accept any list, null included.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An alarm: its type, its condition, its actions and its log. A device alarm names its deployment
 * device; the system alarms name none. The version guards against writing a stale copy.
 */
public class Alarms implements Serializable
{
	/** The states of an alarm; the higher the code, the more urgent. */
	public enum ALARM_STATE
	{
		/**
		 * getAlarmState never returns NOT_SUPPORTED; it yields only INACTIVE, UNTRIPPED or
		 * TRIPPED.
		 */
		NOT_SUPPORTED(0), INACTIVE(1), UNTRIPPED(2), TRIPPED(3);

		private final int code;

		ALARM_STATE(int code)
		{
			this.code = code;
		}

		public int getInt()
		{
			return code;
		}
	}

	private Integer id;
	private Integer version;
	private String description;
	private AlarmTypes alarmTypeId;
	private DeploymentDevices deploymentDeviceId;
	/**
	 * isActive and isTripped are integer flags that getAlarmState reads as null or 0 versus 1.
	 */
	private Integer isActive;
	private Integer isTripped;
	private Long trippedAt;
	private Long clearedAt;
	private Long createdAt;
	private Long updatedAt;
	/**
	 * Starting empty lets getAlarmCondition call isEmpty safely; passing null to
	 * setAlarmConditions makes it throw instead.
	 */
	private List<AlarmConditions> alarmConditions = new ArrayList();
	private List<AlarmActions> alarmActions = new ArrayList();
	private List<AlarmLogs> alarmLogs = new ArrayList();
	/** Selection mark of the user interface; it is not stored. */
	private transient boolean checked;

	/**
	 * @return the first condition of this alarm, or null
	 */
	public AlarmConditions getAlarmCondition()
	{
		// Returns only the first condition, even when the list holds more; an empty list gives
		// null.
		return alarmConditions.isEmpty() ? null : alarmConditions.get(0);
	}

	public ALARM_STATE getAlarmState()
	{
		// Inactive wins over tripped: isActive 0 with isTripped 1 still gives INACTIVE, and a null
		// isActive counts as 0.
		if (isActive == null || isActive.intValue() == 0)
			return ALARM_STATE.INACTIVE;
		// Only isTripped equal to 1 means tripped. For example, isActive 1 with isTripped 2 or
		// null gives UNTRIPPED.
		return (isTripped != null && isTripped.intValue() == 1) ? ALARM_STATE.TRIPPED : ALARM_STATE.UNTRIPPED;
	}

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

	public AlarmTypes getAlarmTypeId()
	{
		return alarmTypeId;
	}

	public void setAlarmTypeId(AlarmTypes alarmTypeId)
	{
		this.alarmTypeId = alarmTypeId;
	}

	public DeploymentDevices getDeploymentDeviceId()
	{
		return deploymentDeviceId;
	}

	public void setDeploymentDeviceId(DeploymentDevices deploymentDeviceId)
	{
		this.deploymentDeviceId = deploymentDeviceId;
	}

	public Integer getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public Integer getIsTripped()
	{
		return isTripped;
	}

	public void setIsTripped(Integer isTripped)
	{
		this.isTripped = isTripped;
	}

	public Long getTrippedAt()
	{
		return trippedAt;
	}

	public void setTrippedAt(Long trippedAt)
	{
		this.trippedAt = trippedAt;
	}

	public Long getClearedAt()
	{
		return clearedAt;
	}

	public void setClearedAt(Long clearedAt)
	{
		this.clearedAt = clearedAt;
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

	public List<AlarmConditions> getAlarmConditions()
	{
		// Returns the live list, not a copy, so a caller's changes to it change this alarm.
		return alarmConditions;
	}

	public void setAlarmConditions(List<AlarmConditions> alarmConditions)
	{
		this.alarmConditions = alarmConditions;
	}

	public List<AlarmActions> getAlarmActions()
	{
		return alarmActions;
	}

	public void setAlarmActions(List<AlarmActions> alarmActions)
	{
		this.alarmActions = alarmActions;
	}

	public List<AlarmLogs> getAlarmLogs()
	{
		return alarmLogs;
	}

	public void setAlarmLogs(List<AlarmLogs> alarmLogs)
	{
		this.alarmLogs = alarmLogs;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

}
