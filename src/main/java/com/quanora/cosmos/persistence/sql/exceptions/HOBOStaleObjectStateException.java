package com.quanora.cosmos.persistence.sql.exceptions;

/**
 * An object was written that another writer had changed since it was read. The refreshed object
 * is the database's current copy of it, for the caller to apply its change to and retry.
 */
public class HOBOStaleObjectStateException extends HOBOSQLException
{
	/**
	 * Null when thrown by PojoMapper. registerDeployment passes it on filled with the row it read
	 * after the rollback.
	 */
	private final Object refreshedObject;

	public HOBOStaleObjectStateException(String message, Object refreshedObject)
	{
		super(DB_STALE_ERROR, message, null);
		this.refreshedObject = refreshedObject;
	}

	public Object getRefreshedObject()
	{
		return refreshedObject;
	}
}
