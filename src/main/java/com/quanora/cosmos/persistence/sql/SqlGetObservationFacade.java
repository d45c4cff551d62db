/*
 * Builds one WHERE clause from the request's sensor ids and time bounds, keeping a positional
 * parameter list in step with its placeholders, then runs it as a COUNT, as an ordered fetch that
 * may keep only the newest row, or with a correlated subquery that keeps each sensor's newest
 * rows. Failures are returned in the response's error message rather than thrown.
 */
package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.interfaces.GetObservationFacade;
import com.quanora.cosmos.persistence.pojos.ErrorMessage;
import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.GetObservationResponse;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.TimePeriod;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads observations by sensor and time: all of them oldest first, the latest one, the latest of
 * each sensor, or only their number.
 */
public class SqlGetObservationFacade implements GetObservationFacade
{
	@Override
	public GetObservationResponse getObservation(GetObservationRequest request)
	{
		GetObservationResponse response = new GetObservationResponse();
		String sensor = PojoMapper.column("deploymentDeviceSensorId");
		String time = PojoMapper.column("timestamp");
		String id = PojoMapper.column("id");
		String table = PojoMapper.table(Observation.class);
		// The always-true start lets each filter be appended with AND; with no filters every row
		// matches.
		StringBuilder where = new StringBuilder("1 = 1");
		List<Object> params = new ArrayList<>();
		List ids = request.getDeploymentDeviceSensorIds();
		// An empty or null id list adds no IN clause, so it selects all sensors rather than none;
		// three ids give IN (?, ?, ?).
		if (ids != null && !ids.isEmpty())
		{
			where.append(" AND ").append(sensor).append(" IN (").append(String.join(", ", Collections.nCopies(ids.size(), "?"))).append(")");
			params.addAll(ids);
		}
		TimePeriod period = request.getTimePeriod() == null ? null : request.getTimePeriod().getTime();
		if (period != null && period.getStart() != null)
		{
			where.append(" AND ").append(time).append(" >= ?");
			// Dates are bound as epoch milliseconds, matching how the timestamp column is
			// compared.
			params.add(period.getStart().getTime());
		}
		if (period != null && period.getEnd() != null)
		{
			where.append(" AND ").append(time).append(" <= ?");
			params.add(period.getEnd().getTime());
		}
		try
		{
			// Counting returns early, so both last-record flags are ignored whenever countOnly is
			// set.
			if (Boolean.TRUE.equals(request.getCountOnly()))
			{
				response.setObservationCount(PojoMapper.run(m -> {
					try (PreparedStatement ps = m.getConnection().prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE " + where))
					{
						for (int i = 0; i < params.size(); i++)
							ps.setObject(i + 1, params.get(i));
						try (ResultSet rs = ps.executeQuery())
						{
							rs.next();
							return rs.getInt(1);
						}
					}
				}));
				return response;
			}
			String order = time + ", " + id;
			// lastRecordOnly wins over lastRecordOnlyGroup. The first puts FETCH FIRST 1 ROWS ONLY
			// into the order text, keeping the single newest row across all selected sensors, ties
			// going to the higher id; the second keeps, per sensor, every row at that sensor's
			// latest time.
			if (Boolean.TRUE.equals(request.getLastRecordOnly()))
				order = time + " DESC, " + id + " DESC FETCH FIRST 1 ROWS ONLY";
			else if (Boolean.TRUE.equals(request.getLastRecordOnlyGroup()))
				where.append(" AND ").append(time).append(" = (SELECT MAX(latest.").append(time).append(") FROM ").append(table)
						.append(" latest WHERE latest.").append(sensor).append(" = ").append(table).append(".").append(sensor).append(")");
			// Copied into a local that is never reassigned, because the lambda cannot capture
			// order, which may be reassigned.
			String orderBy = order;
			List list = PojoMapper.run(m -> m.queryOrdered(Observation.class, where.toString(), orderBy, params.toArray()));
			response.setObservations(list);
			response.setObservationCount(list.size());
		}
		catch (HOBOSQLException e)
		{
			response.setErrorMessage(new ErrorMessage(e.getCode(), e.getMessage(), e));
		}
		return response;
	}
}
