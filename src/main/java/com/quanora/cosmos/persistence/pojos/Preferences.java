/*
 * One stored setting: a code and its value, both strings, with no parsing or checks; a reader
 * converts the value itself.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * A setting kept in the database, by code.
 */
public class Preferences implements Serializable
{
	private Integer id;
	private String code;
	private String value;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

}
