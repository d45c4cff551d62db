package com.quanora.cosmos.persistence.sql.util;

/**
 * Time stamps as the database stores them.
 */
public class DateTimeHelper
{
	/**
	 * @return the current time in milliseconds since 1970 (UTC), the unit of all stored times
	 */
	public static long getUnixTime()
	{
		// Milliseconds, not seconds. insert fills unset creation and update times with this value.
		return System.currentTimeMillis();
	}
}
