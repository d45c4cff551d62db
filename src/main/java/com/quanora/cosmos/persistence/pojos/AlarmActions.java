/*
 * Holds one stored action of an alarm: the alarm it belongs to, its action type, its recipient and
 * a clear option kept as a nullable integer. The helper methods read that integer through
 * ClearOptions and the type through AlarmActionTypes, so callers need not compare raw codes.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * An action of an alarm, its recipient, and whether it also runs (or only runs) when the alarm
 * clears.
 */
public class AlarmActions implements Serializable
{
	public enum ClearOptions
	{
		/**
		 * These codes are compared with actOnClear, so they must match the values that are stored.
		 */
		CLEAR_NONE(0), CLEAR_ALSO(1), CLEAR_ONLY(2);

		private final int value;

		ClearOptions(int value)
		{
			this.value = value;
		}

		public int toInt()
		{
			return value;
		}
	}

	private Integer id;
	private Alarms alarmId;
	private AlarmActionTypes alarmActionTypeId;
	private String recipient;
	private Integer actOnClear;

	public boolean isActOnClearNone()
	{
		// A missing value counts as CLEAR_NONE.
		return actOnClear == null || actOnClear.intValue() == ClearOptions.CLEAR_NONE.toInt();
	}

	public boolean isActOnClearOnly()
	{
		// Unlike isActOnClearNone, null gives false here; the code 1 (CLEAR_ALSO) makes both
		// methods false.
		return actOnClear != null && actOnClear.intValue() == ClearOptions.CLEAR_ONLY.toInt();
	}

	public boolean isEmail()
	{
		// False when no type is set, or when its stored text matches none of the ActionTypes,
		// because getActionType then returns null.
		return alarmActionTypeId != null && alarmActionTypeId.getActionType() == AlarmActionTypes.ActionTypes.EMAIL;
	}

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

	public AlarmActionTypes getAlarmActionTypeId()
	{
		return alarmActionTypeId;
	}

	public void setAlarmActionTypeId(AlarmActionTypes alarmActionTypeId)
	{
		this.alarmActionTypeId = alarmActionTypeId;
	}

	public String getRecipient()
	{
		return recipient;
	}

	public void setRecipient(String recipient)
	{
		this.recipient = recipient;
	}

	public Integer getActOnClear()
	{
		return actOnClear;
	}

	public void setActOnClear(Integer actOnClear)
	{
		this.actOnClear = actOnClear;
	}

}
