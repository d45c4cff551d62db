package com.quanora.cosmos.persistence.pojos;

import java.util.Date;

/**
 * A period between two times; either end may be open (null).
 */
public class TimePeriod
{
	/**
	 * Compared through getTime(), so both ends act as epoch milliseconds; null leaves that side
	 * unbounded.
	 */
	private Date start;
	private Date end;

	public Date getStart()
	{
		return start;
	}

	public void setStart(Date start)
	{
		this.start = start;
	}

	public Date getEnd()
	{
		return end;
	}

	public void setEnd(Date end)
	{
		this.end = end;
	}

}
