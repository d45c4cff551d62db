package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

import interfaces.ApplicationInterface;

import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The collection engine's side of the link to the application and its node manager.
 */
public class OCEHOBOwareClient {

	private static Logger logger = LogManager.getLogger(OCEHOBOwareClient.class);

	private final hoboCEServer ceServer;

	public OCEHOBOwareClient(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	/**
	 * @return the application, which tells whether its window is open
	 */
	public ApplicationInterface getAppInterface() {
		return ApplicationInterface.useInstance();
	}

	/**
	 * Stores a device that has joined (the Receiver when isReceiver), puts it in the device cache
	 * and tells the node manager.
	 */
	public boolean addDevice(String serialNumber, boolean isReceiver) {
		OCEMessageObject message = new OCEMessageObject(ceServer);
		// A serial number that is not a decimal number throws NumberFormatException here, before
		// anything is stored.
		message.setSerialNumber(Long.parseLong(serialNumber));
		// Only the Receiver gets its short ID, firmware version and node type 1 here; for other
		// devices only the serial number is set on the message.
		if (isReceiver) {
			message.setShortID(ceServer.getOCEReceiver().getShortID());
			message.setFWVersion(ceServer.getOCEReceiver().getPICFirmwareVersion());
			message.setNodeType((byte) 1);
		}
		Element device = ceServer.getCEDataStorage().lookUpDevice(serialNumber);
		// A device already in storage is reused; a new one is created from the message only when
		// none is found.
		if (device == null && (device = ceServer.getCEDataStorage().createNewDevice(message)) == null) {
			logger.error("OCEHOBOwareClient.addDevice: device " + serialNumber + " could not be stored");
			return false;
		}
		OCEDeviceCacheEntry entry = new OCEDeviceCacheEntry(Long.valueOf(serialNumber), device, Calendar.getInstance(),
				OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE, message.getNodeType());
		entry.setShortID(message.getShortID());
		// The firmware version and connection interval come from the stored device, not from the
		// message.
		entry.setFirmwareVersion(device.getFirmwareVersion());
		entry.setConnectionInterval(device.getConnectionInterval());
		ceServer.getDeviceCache().put(Long.valueOf(serialNumber), entry);
		ceServer.getServiceInterface().getCEObservable().deviceAdded(ceServer.getCEDataStorage().getCurrentDeployment(), serialNumber);
		return true;
	}
}
