package com.quanora.cosmos.persistence.pojos;

import java.util.ArrayList;
import java.util.List;

/**
 * All deployments in the database, oldest first, or the error that stopped the call.
 */
public class GetCapabilitiesResponse
{
	/**
	 * Starts empty, not null, so a failed call still yields an empty list; check errorMessage
	 * before trusting it.
	 */
	private List deployments = new ArrayList();
	private ErrorMessage errorMessage;

	public List getDeployments()
	{
		return deployments;
	}

	public void setDeployments(List deployments)
	{
		this.deployments = deployments;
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
