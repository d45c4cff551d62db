/*
 * Records one firmware image for a product: a version string, the path of its file, free
 * commentary and a signature. Every field is set and read as given, with no checks or derived
 * values.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;

/**
 * A firmware image known for a product: its version and the file that holds it.
 */
public class Firmware implements Serializable
{
	private Integer id;
	private Products productId;
	private String firmwareVersion;
	/**
	 * Kept as a string; nothing here opens the file or checks that it exists.
	 */
	private String filePath;
	private String commentary;
	/**
	 * Stored as text only; this class does not check it.
	 */
	private String signature;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Products getProductId()
	{
		return productId;
	}

	public void setProductId(Products productId)
	{
		this.productId = productId;
	}

	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion)
	{
		this.firmwareVersion = firmwareVersion;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public String getCommentary()
	{
		return commentary;
	}

	public void setCommentary(String commentary)
	{
		this.commentary = commentary;
	}

	public String getSignature()
	{
		return signature;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

}
