package com.quanora.cosmos.persistence.sql.exceptions;

/**
 * A failure of the database, with the code that callers act on: "DB-002" for a failed database
 * call (worth one retry), "DB-044" for a write of a stale object.
 */
public class HOBOSQLException extends Exception
{
	public static final String DB_UNIVERSAL_ERROR = "DB-002";
	public static final String DB_STALE_ERROR = "DB-044";

	private final String code;

	/**
	 * The cause may be null, as for a missing catalogue entry or a stale write.
	 */
	public HOBOSQLException(String code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
