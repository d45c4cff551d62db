package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.interfaces.InsertObservationFacade;
import com.quanora.cosmos.persistence.pojos.ErrorMessage;
import com.quanora.cosmos.persistence.pojos.InsertObservationRequest;
import com.quanora.cosmos.persistence.pojos.InsertObservationResponse;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

/**
 * Stores the observations of a request, all or none.
 */
public class SqlInsertObservationFacade implements InsertObservationFacade
{
	@Override
	public InsertObservationResponse insertObservation(InsertObservationRequest request)
	{
		InsertObservationResponse response = new InsertObservationResponse();
		try
		{
			PojoMapper.run(m -> {
				for (Object observation : request.getObservations())
					m.save(observation);
				return null;
			});
		}
		catch (HOBOSQLException e)
		{
			response.setErrorMessage(new ErrorMessage(e.getCode(), e.getMessage(), e));
		}
		return response;
	}
}
