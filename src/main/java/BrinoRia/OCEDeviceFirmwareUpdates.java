package BrinoRia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The firmware updates waiting for devices, by serial number.
 */
public class OCEDeviceFirmwareUpdates {

	private final hoboCEServer ceServer;
	/**
	 * Concurrent map, so the list can be read and changed from several threads at once. It takes
	 * no null serial numbers or updates.
	 */
	private final Map<String, OCEFWUpdateTarget> fwUpdateList = new ConcurrentHashMap<>();

	public OCEDeviceFirmwareUpdates(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	public Map<String, OCEFWUpdateTarget> getFWUpdateList() {
		// Returns the live map, not a copy, so callers change the list itself.
		return fwUpdateList;
	}

	/**
	 * @return the update listed for the device, or null
	 */
	public OCEFWUpdateTarget findSerialNumberInList(String serialNumber) {
		return fwUpdateList.get(serialNumber);
	}

	/**
	 * Tells the observers that the list of firmware updates is ready to act on.
	 */
	public void firmwareActionReady() {
		ceServer.getServiceInterface().getCEObservable().firmwareActionReady();
	}
}
