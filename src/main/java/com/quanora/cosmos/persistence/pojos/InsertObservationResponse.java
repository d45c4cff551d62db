package com.quanora.cosmos.persistence.pojos;

/**
 * The error that stopped storing the observations, or none.
 */
public class InsertObservationResponse
{
	/**
	 * Stays null when every observation was stored.
	 */
	private ErrorMessage errorMessage;

	public ErrorMessage getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(ErrorMessage errorMessage)
	{
		this.errorMessage = errorMessage;
	}

}
