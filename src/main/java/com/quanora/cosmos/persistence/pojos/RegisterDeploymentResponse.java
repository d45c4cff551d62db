package com.quanora.cosmos.persistence.pojos;

/**
 * The deployment as stored (or null when there is none), or the error that stopped the call.
 */
public class RegisterDeploymentResponse
{
	/**
	 * Null both when there is no deployment and when errorMessage is set; check the error first.
	 */
	private Deployments deployment;
	private ErrorMessage errorMessage;

	public Deployments getDeployment()
	{
		return deployment;
	}

	public void setDeployment(Deployments deployment)
	{
		this.deployment = deployment;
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
