package com.quanora.cosmos.persistence.interfaces;

import com.quanora.cosmos.persistence.pojos.GetCapabilitiesResponse;

/**
 * Lists what the database holds: all deployments.
 */
public interface GetCapabilitiesFacade
{
	/**
	 * Takes no request; the response covers every deployment.
	 */
	GetCapabilitiesResponse getCapabilities();
}
