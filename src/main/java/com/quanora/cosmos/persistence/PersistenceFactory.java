/*
 * Hands out one shared factory for the SQL type and, from it, SQL-backed facades for registering
 * deployments, reading capabilities and reading or inserting observations. Callers first get the
 * factory, then ask it for the facade they need. The factory keeps no state but its shared
 * instance, and each facade method builds a new object on every call.
 */
package com.quanora.cosmos.persistence;

import com.quanora.cosmos.persistence.interfaces.GetCapabilitiesFacade;
import com.quanora.cosmos.persistence.interfaces.GetObservationFacade;
import com.quanora.cosmos.persistence.interfaces.InsertObservationFacade;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.sql.SqlGetCapabilitiesFacade;
import com.quanora.cosmos.persistence.sql.SqlGetObservationFacade;
import com.quanora.cosmos.persistence.sql.SqlInsertObservationFacade;
import com.quanora.cosmos.persistence.sql.SqlRegisterDeploymentFacade;

/**
 * Hands out the facades of the persistence layer. Type 1, the only one, is the embedded SQL
 * database; it is opened by the first facade call, not here.
 */
public class PersistenceFactory
{
	public static final int SQL = 1;

	/**
	 * Created lazily by getPersistenceFactory, which is synchronized, so concurrent first calls
	 * still share one instance.
	 */
	private static PersistenceFactory sqlFactory = null;

	public static synchronized PersistenceFactory getPersistenceFactory(int type)
	{
		// Any type but SQL fails with an exception instead of returning null.
		if (type != SQL)
			throw new IllegalArgumentException("Unknown persistence factory type " + type);
		if (sqlFactory == null)
			sqlFactory = new PersistenceFactory();
		return sqlFactory;
	}

	/**
	 * None of the four facades is cached here; each call returns a new instance.
	 */
	public RegisterDeploymentFacade registerDeployment()
	{
		return new SqlRegisterDeploymentFacade();
	}

	public GetCapabilitiesFacade getCapabilities()
	{
		return new SqlGetCapabilitiesFacade();
	}

	public GetObservationFacade getObservation()
	{
		return new SqlGetObservationFacade();
	}

	public InsertObservationFacade insertObservation()
	{
		return new SqlInsertObservationFacade();
	}
}
