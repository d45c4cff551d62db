package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The device that sent a ping: brings it into the database and the device cache when it is new,
 * or refreshes its cache entry (short ID, parent, firmware, next expected connection) when known.
 */
public class OCEDevice {

	private static Logger logger = LogManager.getLogger(OCEDevice.class);

	private final hoboCEServer ceServer;
	private final OCEMessageObject message;

	public OCEDevice(hoboCEServer ceServer, OCEMessageObject message) {
		this.ceServer = ceServer;
		this.message = message;
	}

	/**
	 * @return the cache entry of the device, or null when it could not be stored
	 */
	public OCEDeviceCacheEntry process() {
		long serialNumber = message.getSerialNumber();
		// A cached device skips the database; only the fields below are refreshed.
		OCEDeviceCacheEntry entry = ceServer.findEntryInCache(serialNumber);
		if (entry == null) {
			Element device = ceServer.getCEDataStorage().lookUpDevice(message);
			// Only a device missing from the database is created and then announced as added.
			boolean added = device == null;
			if (added) {
				device = ceServer.getCEDataStorage().createNewDevice(message);
				if (device == null) {
					logger.error("OCEDevice.process: device " + serialNumber + " could not be stored");
					// Nothing is cached, so the device's next ping tries again.
					return null;
				}
			}
			entry = new OCEDeviceCacheEntry(serialNumber, device, Calendar.getInstance(),
					OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE, message.getNodeType());
			entry.setConnectionInterval(device.getConnectionInterval());
			// The device is cached before observers are told it was added.
			ceServer.getDeviceCache().put(serialNumber, entry);
			if (added) {
				ceServer.getServiceInterface().getCEObservable().deviceAdded(ceServer.getCEDataStorage().getCurrentDeployment(),
						Long.toString(serialNumber));
			}
		}
		entry.setShortID(message.getShortID());
		entry.setFirmwareVersion(Byte.toString(message.getFWVersion()));
		// Parent 0 means none and is stored as an empty string.
		entry.setNeighborSerialNumbers(message.getParentSerialNumber() == 0 ? "" : Long.toString(message.getParentSerialNumber()));
		Calendar expected = Calendar.getInstance();
		// The interval is in milliseconds; 60000 expects the next connection a minute from now,
		// and 0 expects it now.
		expected.add(Calendar.MILLISECOND, entry.getConnectionInterval());
		entry.setTimeConnExpected(expected);
		return entry;
	}
}
