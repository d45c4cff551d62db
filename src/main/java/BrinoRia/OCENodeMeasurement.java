package BrinoRia;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Products;

import java.util.List;
import java.util.Vector;

/**
 * One measurement of a node, read from a packet of stored data. Relative to its length byte: the
 * node's status (1), serial number (4), short ID (2), time in receiver time (4), battery percent
 * (1), signal strength (1), then 3 bytes a channel: its SID and its reading, a signed number of
 * hundredths of the sensor's unit. SID 0xFE is the signal strength channel. The channels belong to
 * the device's sensors in order; the measurement is okay to process once they are matched to
 * the sensors of the node in the current deployment.
 */
public class OCENodeMeasurement {

	public static final int MAX_CHANNELS = 8;

	/**
	 * One channel's reading in a measurement.
	 */
	public static class OCESensorMeasurement {
		private boolean used;
		private byte SID;
		private float channelRawMeasurement;
		private float channelRealMeasurement;
		private String measurementType;
		private String unitOfMeasurement;
		private String sensorSerialNumber;

		public boolean isUsed() {
			return used;
		}

		public void setUsed(boolean used) {
			this.used = used;
		}

		public byte getSID() {
			return SID;
		}

		public float getChannelRawMeasurement() {
			return channelRawMeasurement;
		}

		public float getChannelRealMeasurement() {
			return channelRealMeasurement;
		}

		public String getMeasurementType() {
			return measurementType;
		}

		public String getUnitOfMeasurement() {
			return unitOfMeasurement;
		}

		/**
		 * @return the full serial number of the sensor: "device:device-channel"
		 */
		public String getSensorSerialNumber() {
			return sensorSerialNumber;
		}
	}

	/**
	 * Holds OCESensorMeasurement slots. It must be set and filled by createNewMeasurementEntries
	 * before load, which reads slots 0 to 7 and adds none.
	 */
	private Vector OCESensorMeasurements;
	private boolean isUsed;
	private boolean okayToProcess;
	private byte status;
	private long serialNumber;
	private short shortID;
	private long HWSTimeStamp;
	private float batteryPercentage;
	private byte RSSI;

	/**
	 * Fills the list with unused channel slots, to be reused by every load.
	 */
	public void createNewMeasurementEntries() {
		for (int i = 0; i < MAX_CHANNELS; i++) {
			OCESensorMeasurements.add(new OCESensorMeasurement());
		}
	}

	public void unuseMeasurements() {
		for (Object o : OCESensorMeasurements) {
			((OCESensorMeasurement) o).setUsed(false);
		}
	}

	/**
	 * Reads the measurement whose length byte is at position, and matches its channels to the
	 * node's sensors in the current deployment.
	 */
	public void load(byte[] data, int position, OCEDataStorage storage) {
		// First byte after the measurement. A length byte of 19 at position 0 gives end 20 and two
		// channels, at 14 and 17.
		int end = position + 1 + (data[position] & 0xFF);
		status = data[position + 1];
		serialNumber = OCEUtilities.convertToLong(data, position + 2, 4);
		shortID = OCEUtilities.convertToShort(data, position + 6, 2);
		HWSTimeStamp = OCEUtilities.convertToLong(data, position + 8, 4);
		// Masked so the battery byte reads as 0 to 255, not as a negative number.
		batteryPercentage = data[position + 12] & 0xFF;
		RSSI = data[position + 13];
		isUsed = true;
		// Slots left over from an earlier, longer measurement end up unused.
		unuseMeasurements();
		String serial = Long.toString(serialNumber);
		List<DeploymentDeviceSensors> sensors = null;
		if (storage.getCurrentDeployment() != null) {
			// If the node is listed more than once in the deployment, the last listing wins.
			for (DeploymentDevices dd : storage.getCurrentDeployment().getDeploymentDevices()) {
				if (dd.getDeviceId().getSerialNumber().equals(serial)) {
					sensors = dd.getActiveDeploymentDeviceSensors();
				}
			}
		}
		int channel = 0;
		// A channel is read only when all 3 of its bytes lie within both the measurement and the
		// buffer, and at most MAX_CHANNELS are read.
		for (int p = position + 14, slot = 0; p + 2 < end && p + 2 < data.length && slot < MAX_CHANNELS; p += 3, slot++) {
			OCESensorMeasurement m = (OCESensorMeasurement) OCESensorMeasurements.get(slot);
			m.SID = data[p];
			// The cast to short makes the two bytes signed: 0xFF38 is -200, which becomes -2.00.
			m.channelRawMeasurement = (short) OCEUtilities.convertToInteger(data, p + 1, 2);
			m.channelRealMeasurement = m.channelRawMeasurement / 100f;
			m.used = true;
			// The signal strength channel stays used but does not count as a sensor channel. Its
			// serial number, type and unit stay as an earlier load of the slot left them.
			if (m.SID == (byte) 0xFE) {
				continue;
			}
			channel++;
			m.sensorSerialNumber = serial + ":" + serial + "-" + channel;
			// channel is 1-based: the nth channel that is not signal strength belongs to
			// sensors.get(n - 1).
			Element sensor = sensors != null && channel <= sensors.size() ? sensors.get(channel - 1).getSensorId() : null;
			Products product = sensor == null ? null : sensor.getProductId();
			if (product != null && product.getDefaultMeasurementTypeId() != null) {
				m.measurementType = product.getDefaultMeasurementTypeId().getMeasurementType();
				m.unitOfMeasurement = product.getDefaultMeasurementTypeId().getSiUnits();
			} else {
				// Without a sensor product and measurement type the slot is marked unused, though
				// its reading and serial number stay set.
				m.used = false;
			}
		}
		// True whenever the node is in the current deployment, even if some of its channels were
		// not matched.
		okayToProcess = sensors != null;
	}

	public Vector getOCESensorMeasurements() {
		return OCESensorMeasurements;
	}

	public void setOCESensorMeasurements(Vector sensorMeasurements) {
		this.OCESensorMeasurements = sensorMeasurements;
	}

	public void setIsUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public boolean isOkayToProcess() {
		return okayToProcess;
	}

	public void setOkayToProcess(boolean okayToProcess) {
		this.okayToProcess = okayToProcess;
	}

	public byte getStatus() {
		return status;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	public short getShortID() {
		return shortID;
	}

	public long getHWSTimeStamp() {
		return HWSTimeStamp;
	}

	public float getBatteryPercentage() {
		return batteryPercentage;
	}

	public byte getRSSI() {
		return RSSI;
	}
}
