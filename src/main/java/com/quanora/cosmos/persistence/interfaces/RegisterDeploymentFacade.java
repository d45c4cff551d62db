package com.quanora.cosmos.persistence.interfaces;

import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentResponse;

/**
 * Reads the current deployment, or stores a deployment with its devices and sensors.
 */
public interface RegisterDeploymentFacade
{
	/**
	 * Errors come back in the response, a stale write as a HOBOStaleObjectStateException there.
	 */
	RegisterDeploymentResponse registerDeployment(RegisterDeploymentRequest request);
}
