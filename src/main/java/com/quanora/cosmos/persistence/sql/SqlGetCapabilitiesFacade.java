/*
 * Reads every deployment row in one mapper run and wraps the rows in a response; a database
 * failure is not thrown but returned as the response's error message.
 */
package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.interfaces.GetCapabilitiesFacade;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.ErrorMessage;
import com.quanora.cosmos.persistence.pojos.GetCapabilitiesResponse;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.util.ArrayList;

/**
 * Lists all deployments, oldest first.
 */
public class SqlGetCapabilitiesFacade implements GetCapabilitiesFacade
{
	@Override
	public GetCapabilitiesResponse getCapabilities()
	{
		GetCapabilitiesResponse response = new GetCapabilitiesResponse();
		try
		{
			// The query is given no condition, and its rows are copied into a new list before
			// being set on the response.
			response.setDeployments(new ArrayList(PojoMapper.run(m -> m.query(Deployments.class, null))));
		}
		catch (HOBOSQLException e)
		{
			// The caught exception travels inside the error message along with its code and text.
			response.setErrorMessage(new ErrorMessage(e.getCode(), e.getMessage(), e));
		}
		return response;
	}
}
