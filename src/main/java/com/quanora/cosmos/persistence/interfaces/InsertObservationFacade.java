/*
 * Takes a request carrying the observations to store and returns a response object for the caller
 * to inspect.
 */
package com.quanora.cosmos.persistence.interfaces;

import com.quanora.cosmos.persistence.pojos.InsertObservationRequest;
import com.quanora.cosmos.persistence.pojos.InsertObservationResponse;

/**
 * Stores observations.
 */
public interface InsertObservationFacade
{
	InsertObservationResponse insertObservation(InsertObservationRequest request);
}
