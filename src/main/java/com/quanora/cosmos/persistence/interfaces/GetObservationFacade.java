/*
 * Takes a request naming the observations to read and answers with a response object that carries
 * them.
 */
package com.quanora.cosmos.persistence.interfaces;

import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.GetObservationResponse;

/**
 * Reads observations.
 */
public interface GetObservationFacade
{
	GetObservationResponse getObservation(GetObservationRequest request);
}
