/*
 * Wraps an untyped list of observations to store; the list starts empty, and the setter replaces
 * it without copying.
 */
package com.quanora.cosmos.persistence.pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * Observations to be stored together.
 */
public class InsertObservationRequest
{
	private List observations = new ArrayList();

	public List getObservations()
	{
		return observations;
	}

	public void setObservations(List observations)
	{
		this.observations = observations;
	}

}
