/*
 * Describes one catalogue product with its names, codes, and the type and family records that
 * classify it. Element asks deviceTypeId for the device type to tell receivers, repeaters and
 * endpoints apart, while a sensor product carries a sensor type, a sensor family and a default
 * measurement type. isSensorTypeSelected turns the stored Integer flag into a boolean.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product of the catalogue: a device (with its model number and the sensor products of its
 * channels) or a sensor that can be attached to a channel.
 */
public class Products implements Serializable
{
	private Integer id;
	private String product;
	private String productCode;
	private String modelNumber;
	/**
	 * Element.isDeviceType reads this; when it is null, an element with this product counts as
	 * none of receiver, repeater or endpoint.
	 */
	private DeviceType deviceTypeId;
	private DeviceFamily deviceFamilyId;
	private SensorType sensorTypeId;
	private SensorFamily sensorFamilyId;
	private MeasurementTypes defaultMeasurementTypeId;
	/**
	 * Stored as an Integer flag; this class applies no rule to it.
	 */
	private Integer isScalable;
	/** 1 for a real sensor, 0 for the "no sensor attached" product of a channel. */
	private Integer sensorTypeSelected;
	/** The channels of a device product, in channel order. */
	private List<AbstractSensorSuite> abstractSensors = new ArrayList();

	public boolean isSensorTypeSelected()
	{
		// Only exactly 1 gives true; null, 0 or any other value gives false.
		return sensorTypeSelected != null && sensorTypeSelected.intValue() == 1;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getProduct()
	{
		return product;
	}

	public void setProduct(String product)
	{
		this.product = product;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	public String getModelNumber()
	{
		return modelNumber;
	}

	public void setModelNumber(String modelNumber)
	{
		this.modelNumber = modelNumber;
	}

	public DeviceType getDeviceTypeId()
	{
		return deviceTypeId;
	}

	public void setDeviceTypeId(DeviceType deviceTypeId)
	{
		this.deviceTypeId = deviceTypeId;
	}

	public DeviceFamily getDeviceFamilyId()
	{
		return deviceFamilyId;
	}

	public void setDeviceFamilyId(DeviceFamily deviceFamilyId)
	{
		this.deviceFamilyId = deviceFamilyId;
	}

	public SensorType getSensorTypeId()
	{
		return sensorTypeId;
	}

	public void setSensorTypeId(SensorType sensorTypeId)
	{
		this.sensorTypeId = sensorTypeId;
	}

	public SensorFamily getSensorFamilyId()
	{
		return sensorFamilyId;
	}

	public void setSensorFamilyId(SensorFamily sensorFamilyId)
	{
		this.sensorFamilyId = sensorFamilyId;
	}

	public MeasurementTypes getDefaultMeasurementTypeId()
	{
		return defaultMeasurementTypeId;
	}

	public void setDefaultMeasurementTypeId(MeasurementTypes defaultMeasurementTypeId)
	{
		this.defaultMeasurementTypeId = defaultMeasurementTypeId;
	}

	public Integer getIsScalable()
	{
		return isScalable;
	}

	public void setIsScalable(Integer isScalable)
	{
		this.isScalable = isScalable;
	}

	public Integer getSensorTypeSelected()
	{
		return sensorTypeSelected;
	}

	public void setSensorTypeSelected(Integer sensorTypeSelected)
	{
		this.sensorTypeSelected = sensorTypeSelected;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this product.
	 */
	public List<AbstractSensorSuite> getAbstractSensors()
	{
		return abstractSensors;
	}

	/**
	 * Replaces the list without copying it, so later changes the caller makes to it show here too.
	 */
	public void setAbstractSensors(List<AbstractSensorSuite> abstractSensors)
	{
		this.abstractSensors = abstractSensors;
	}

}
