package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * What an alarm does when it trips: send e-mail or a text message, show a message or sound. The
 * stored type is the action key of the alarm panels.
 */
public class AlarmActionTypes implements Serializable
{
	public enum ActionTypes
	{
		/**
		 * Each description must equal a stored alarmActionType exactly, case included.
		 */
		EMAIL("email"), TEXT_MESSAGE("text_message"), VISIBLE("visible"), AUDIBLE("audible");

		private final String description;

		ActionTypes(String description)
		{
			this.description = description;
		}
	}

	private Integer id;
	private String alarmActionType;
	/** 1 for the actions that send a message to a recipient. */
	private Integer isMessage;

	/**
	 * Null when the stored type is null or matches no description.
	 */
	public ActionTypes getActionType()
	{
		for (ActionTypes type : ActionTypes.values())
			if (type.description.equals(alarmActionType))
				return type;
		return null;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getAlarmActionType()
	{
		return alarmActionType;
	}

	public void setAlarmActionType(String alarmActionType)
	{
		this.alarmActionType = alarmActionType;
	}

	public Integer getIsMessage()
	{
		return isMessage;
	}

	public void setIsMessage(Integer isMessage)
	{
		this.isMessage = isMessage;
	}

}
