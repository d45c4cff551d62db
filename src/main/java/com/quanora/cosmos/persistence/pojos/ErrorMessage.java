package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * The error carried by a persistence response: a code such as "DB-002" or "DB-044", its message
 * and the exception that caused it.
 */
public class ErrorMessage implements Serializable
{
	private String code;
	private String message;
	private Exception exception;

	public ErrorMessage(String code, String message, Exception exception)
	{
		this.code = code;
		// A null message is stored as "" here, but setMessage() stores whatever it is given,
		// including null.
		this.message = message == null ? "" : message;
		this.exception = exception;
	}

	@Override
	public String toString()
	{
		// A null code prints as "null", for example "null: timeout".
		return code + ": " + message;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Exception getException()
	{
		return exception;
	}

	public void setException(Exception exception)
	{
		this.exception = exception;
	}

}
