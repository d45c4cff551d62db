package com.quanora.cosmos.persistence.pojos;

/**
 * Restricts observations in time. The operator "During" keeps those inside the period, both
 * ends included.
 */
public class TemporalFilter
{
	public static final String DURING = "During";

	private String operator;
	/**
	 * Either end of the period may be null, which leaves that side of the range open.
	 */
	private TimePeriod time;

	public String getOperator()
	{
		return operator;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	public TimePeriod getTime()
	{
		return time;
	}

	public void setTime(TimePeriod time)
	{
		this.time = time;
	}

}
