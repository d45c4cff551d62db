/*
 * In one mapper run, saves each observation of the request and, right after each one, runs the
 * same prepared UPDATE that stamps the current time on the element whose serial number matches the
 * observation's sensor id prefix and on every element whose product has the Receiver device type.
 * A failure anywhere is caught and returned as the response's error message.
 */
package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.interfaces.InsertObservationFacade;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.ErrorMessage;
import com.quanora.cosmos.persistence.pojos.InsertObservationRequest;
import com.quanora.cosmos.persistence.pojos.InsertObservationResponse;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.sql.PreparedStatement;

/**
 * Stores the observations of a request, all or none. The devices they come from, and the
 * Receiver that brought them, get the time they were stored as their last connection time.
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
				String sql = "UPDATE " + PojoMapper.table(Element.class) + " SET " + PojoMapper.column("lastConnectionTime")
						+ " = ? WHERE " + PojoMapper.column("serialNumber") + " = ? OR " + PojoMapper.column("productId")
						+ " IN (SELECT p." + PojoMapper.column("id") + " FROM " + PojoMapper.table(Products.class) + " p, "
						+ PojoMapper.table(DeviceType.class) + " t WHERE p." + PojoMapper.column("deviceTypeId") + " = t."
						+ PojoMapper.column("id") + " AND t." + PojoMapper.column("description") + " = ?)";
				try (PreparedStatement ps = m.getConnection().prepareStatement(sql))
				{
					for (Object observation : request.getObservations())
					{
						m.save(observation);
						// The time is read again for each observation, so the elements end up with
						// the time of the last update in the loop.
						ps.setLong(1, System.currentTimeMillis());
						// The serial number is the text before the first colon of the sensor id:
						// an id "123:4" updates serial "123", and an id without a colon is used
						// whole.
						ps.setString(2, ((Observation)observation).getDeploymentDeviceSensorId().split(":")[0]);
						// Receiver elements are matched through their product's device type
						// description, so every such element is stamped, not only one tied to this
						// observation.
						ps.setString(3, new DeviceType(DeviceType.DEVICE_TYPE.RECEIVER).getDescription());
						ps.executeUpdate();
					}
				}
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
