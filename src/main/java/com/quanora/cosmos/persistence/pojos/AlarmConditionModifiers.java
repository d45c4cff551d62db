package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * How an alarm condition compares a reading with its limits: above the high limit, below the low
 * limit, or outside both.
 */
public class AlarmConditionModifiers implements Serializable
{
	/**
	 * Stored modifiers are compared case-sensitively; "above" matches none of these.
	 */
	public static final String ABOVE = "Above";
	public static final String BELOW = "Below";
	public static final String OUTSIDE = "Outside";

	private Integer id;
	private String alarmConditionModifier;

	public boolean isAbove()
	{
		return ABOVE.equals(alarmConditionModifier);
	}

	public boolean isBelow()
	{
		return BELOW.equals(alarmConditionModifier);
	}

	public boolean isOutside()
	{
		return OUTSIDE.equals(alarmConditionModifier);
	}

	/**
	 * @return the modifier in the user's language, or as stored when the bundle has no text for it
	 */
	public String getTranslatedAlarmConditionModifier()
	{
		try
		{
			// "Above" looks up "alarm.condition.modifier.above". The modifier must not be null
			// here.
			return ResourceBundle.getBundle("com/quanora/cosmos/persistence/pojos/Pojos")
					.getString("alarm.condition.modifier." + alarmConditionModifier.toLowerCase());
		}
		catch (MissingResourceException e)
		{
			// Also reached when the bundle itself is missing, since getBundle then throws
			// MissingResourceException too.
			return alarmConditionModifier;
		}
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getAlarmConditionModifier()
	{
		return alarmConditionModifier;
	}

	public void setAlarmConditionModifier(String alarmConditionModifier)
	{
		this.alarmConditionModifier = alarmConditionModifier;
	}

}
