/*
 * Carries the result of an observation query: an untyped list of observations, a separate count
 * and an error. Elements of the list must be cast when they are read.
 */
package com.quanora.cosmos.persistence.pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * The observations found, oldest first, and their number; or the error that stopped the call.
 */
public class GetObservationResponse
{
	private List observations = new ArrayList();
	/**
	 * Stays null until set, and it is held apart from the list, so nothing here makes it equal
	 * observations.size().
	 */
	private Integer observationCount;
	private ErrorMessage errorMessage;

	public List getObservations()
	{
		return observations;
	}

	public void setObservations(List observations)
	{
		this.observations = observations;
	}

	public Integer getObservationCount()
	{
		return observationCount;
	}

	public void setObservationCount(Integer observationCount)
	{
		this.observationCount = observationCount;
	}

	public ErrorMessage getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(ErrorMessage errorMessage)
	{
		this.errorMessage = errorMessage;
	}

}
