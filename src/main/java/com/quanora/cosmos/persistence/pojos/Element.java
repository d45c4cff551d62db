/*
 * Models a device or a sensor channel and answers questions about it from its own fields and its
 * membership lists: whether it is a sensor, which device type it has, which deployment and parent
 * device it belongs to, and its connection and logging intervals. Type checks go through productId
 * to DeviceType. Deployment lookups take the last entry of deploymentDevices or
 * deploymentDeviceSensors. Interval access goes through findInterval, which setInterval reuses
 * before it adds a new entry.
 */
package com.quanora.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device (receiver, repeater, endpoint) or one sensor of a device. A sensor carries the serial
 * number of its device and its channel number as the sub serial number. The deployment devices
 * and deployment device sensors lists hold this element's memberships, oldest first.
 */
public class Element implements Serializable, Cloneable
{
	/**
	 * findInterval compares these exactly with IntervalType descriptions, and setInterval writes
	 * them into new types.
	 */
	public static final String CONNECTION = "Connection";
	public static final String LOGGING = "Logging";

	private Integer id;
	private String serialNumber;
	private String subSerialNumber;
	private String label;
	private Products productId;
	private Status statusId;
	private Integer shortId;
	private Float batteryPercentage;
	private Integer signalStrength;
	private Integer showOnMap;
	private Long lastConnectionTime;
	private String parentSerialNumber;
	private String firmwareVersion;
	/**
	 * Starts empty; findInterval loops over it directly, so it must stay non-null.
	 */
	private List<DeviceIntervals> deviceIntervals = new ArrayList();
	/** Modules reported by a connected device; they are not stored. */
	private List deviceModules = new ArrayList();
	/**
	 * Read only for devices; getDeployment of a sensor uses deploymentDeviceSensors instead.
	 */
	private List<DeploymentDevices> deploymentDevices = new ArrayList();
	private List<DeploymentDeviceSensors> deploymentDeviceSensors = new ArrayList();
	/** Selection mark of the user interface; it is not stored. */
	private transient boolean checked;

	public boolean isSensor()
	{
		// An empty string counts the same as null, so an element with subSerialNumber "" is
		// treated as a device.
		return subSerialNumber != null && subSerialNumber.length() > 0;
	}

	public boolean isReceiver()
	{
		return isDeviceType(DeviceType.DEVICE_TYPE.RECEIVER);
	}

	public boolean isRepeater()
	{
		return isDeviceType(DeviceType.DEVICE_TYPE.REPEATER);
	}

	public boolean isEndpoint()
	{
		return isDeviceType(DeviceType.DEVICE_TYPE.ENDPOINT);
	}

	private boolean isDeviceType(DeviceType.DEVICE_TYPE type)
	{
		// A sensor is never any device type, even if its product has one; a missing product or
		// type also makes all three checks false.
		return !isSensor() && productId != null && productId.getDeviceTypeId() != null
				&& productId.getDeviceTypeId().getDeviceType() == type;
	}

	/**
	 * @return serial number and channel of a sensor, such as "10234567-2"
	 */
	public String getFullSensorSerialNumber()
	{
		return serialNumber + "-" + subSerialNumber;
	}

	/**
	 * @return the deployment device sensors of this sensor that are active, oldest first
	 */
	public List<DeploymentDeviceSensors> getActiveDeploymentDeviceSensors()
	{
		List<DeploymentDeviceSensors> active = new ArrayList<>();
		for (DeploymentDeviceSensors dds : deploymentDeviceSensors)
		{
			// Only an isActive of exactly 1 counts; the result is a new list, so changes to it
			// leave the membership list alone.
			if (dds.getIsActive() != null && dds.getIsActive().intValue() == 1)
				active.add(dds);
		}
		return active;
	}

	/**
	 * @return the latest active deployment device sensor of this sensor, or null
	 */
	public DeploymentDeviceSensors getSensor()
	{
		List<DeploymentDeviceSensors> active = getActiveDeploymentDeviceSensors();
		// Latest means last in list order: [A active, B inactive, C active] gives [A, C], and C is
		// returned.
		return active.isEmpty() ? null : active.get(active.size() - 1);
	}

	/**
	 * @return the device that this sensor belongs to, or null
	 */
	public Element getParentDevice()
	{
		// Unlike getSensor, this takes the last membership whether it is active or not; a
		// membership without a deployment device gives null.
		if (deploymentDeviceSensors.isEmpty())
			return null;
		DeploymentDeviceSensors dds = deploymentDeviceSensors.get(deploymentDeviceSensors.size() - 1);
		return dds.getDeploymentDeviceId() == null ? null : dds.getDeploymentDeviceId().getDeviceId();
	}

	/**
	 * @return the latest deployment this device or sensor belongs to, or null
	 */
	public Deployments getDeployment()
	{
		// A sensor reaches its deployment through the deployment device of its last sensor
		// membership, and a device reads its own last deployment device; neither branch checks
		// activity.
		if (isSensor())
		{
			if (deploymentDeviceSensors.isEmpty())
				return null;
			DeploymentDevices dd = deploymentDeviceSensors.get(deploymentDeviceSensors.size() - 1).getDeploymentDeviceId();
			return dd == null ? null : dd.getDeploymentId();
		}
		if (deploymentDevices.isEmpty())
			return null;
		return deploymentDevices.get(deploymentDevices.size() - 1).getDeploymentId();
	}

	public Integer getConnectionInterval()
	{
		DeviceIntervals di = findInterval(CONNECTION);
		return di == null ? null : di.getAmount();
	}

	/**
	 * Takes a primitive int, so this path cannot store a null amount.
	 */
	public void setConnectionInterval(int amount)
	{
		setInterval(CONNECTION, amount);
	}

	public Integer getLoggingInterval()
	{
		DeviceIntervals di = findInterval(LOGGING);
		return di == null ? null : di.getAmount();
	}

	public void setLoggingInterval(int amount)
	{
		setInterval(LOGGING, amount);
	}

	private DeviceIntervals findInterval(String type)
	{
		DeviceIntervals found = null;
		for (DeviceIntervals di : deviceIntervals)
		{
			// An interval counts when its type description matches exactly and isActive is null or
			// 1; later matches replace earlier ones. Example: [Connection 60 active, Connection 30
			// with isActive 0] gives 60.
			if (di.getIntervalTypeId() != null && type.equals(di.getIntervalTypeId().getDescription())
					&& (di.getIsActive() == null || di.getIsActive().intValue() == 1))
				found = di;
		}
		return found;
	}

	private void setInterval(String type, int amount)
	{
		DeviceIntervals di = findInterval(type);
		// With no match, a new interval is added that points back to this element and has a fresh
		// IntervalType holding only the description, with a null id. Otherwise the found entry's
		// amount is overwritten, so repeated calls reuse the entry the first call added.
		if (di == null)
		{
			di = new DeviceIntervals();
			IntervalType it = new IntervalType();
			it.setDescription(type);
			di.setIntervalTypeId(it);
			di.setDeviceId(this);
			di.setIsActive(1);
			deviceIntervals.add(di);
		}
		di.setAmount(amount);
	}

	/**
	 * Object.clone copies field values, so the copy shares its lists and referenced objects with
	 * this element, and it also carries the checked flag. CloneNotSupportedException cannot occur
	 * because the class implements Cloneable, so it is only wrapped.
	 */
	public Object shallowCopy()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getSubSerialNumber()
	{
		return subSerialNumber;
	}

	public void setSubSerialNumber(String subSerialNumber)
	{
		this.subSerialNumber = subSerialNumber;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public Products getProductId()
	{
		return productId;
	}

	public void setProductId(Products productId)
	{
		this.productId = productId;
	}

	public Status getStatusId()
	{
		return statusId;
	}

	public void setStatusId(Status statusId)
	{
		this.statusId = statusId;
	}

	public Integer getShortId()
	{
		return shortId;
	}

	public void setShortId(Integer shortId)
	{
		this.shortId = shortId;
	}

	public Float getBatteryPercentage()
	{
		return batteryPercentage;
	}

	public void setBatteryPercentage(Float batteryPercentage)
	{
		this.batteryPercentage = batteryPercentage;
	}

	public Integer getSignalStrength()
	{
		return signalStrength;
	}

	public void setSignalStrength(Integer signalStrength)
	{
		this.signalStrength = signalStrength;
	}

	public Integer getShowOnMap()
	{
		return showOnMap;
	}

	public void setShowOnMap(Integer showOnMap)
	{
		this.showOnMap = showOnMap;
	}

	public Long getLastConnectionTime()
	{
		return lastConnectionTime;
	}

	public void setLastConnectionTime(Long lastConnectionTime)
	{
		this.lastConnectionTime = lastConnectionTime;
	}

	public String getParentSerialNumber()
	{
		return parentSerialNumber;
	}

	public void setParentSerialNumber(String parentSerialNumber)
	{
		this.parentSerialNumber = parentSerialNumber;
	}

	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion)
	{
		this.firmwareVersion = firmwareVersion;
	}

	public List<DeviceIntervals> getDeviceIntervals()
	{
		return deviceIntervals;
	}

	public void setDeviceIntervals(List<DeviceIntervals> deviceIntervals)
	{
		this.deviceIntervals = deviceIntervals;
	}

	public List getDeviceModules()
	{
		return deviceModules;
	}

	public void setDeviceModules(List deviceModules)
	{
		this.deviceModules = deviceModules;
	}

	public List<DeploymentDevices> getDeploymentDevices()
	{
		return deploymentDevices;
	}

	public void setDeploymentDevices(List<DeploymentDevices> deploymentDevices)
	{
		this.deploymentDevices = deploymentDevices;
	}

	public List<DeploymentDeviceSensors> getDeploymentDeviceSensors()
	{
		return deploymentDeviceSensors;
	}

	public void setDeploymentDeviceSensors(List<DeploymentDeviceSensors> deploymentDeviceSensors)
	{
		this.deploymentDeviceSensors = deploymentDeviceSensors;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

}
