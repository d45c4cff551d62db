package BrinoRia;

import RalreVan.OMessenger;

/**
 * Updates the firmware of the Receiver or of a node.
 */
public interface IFirmwareUpdate {

	/**
	 * @return the listed firmware update for the device, or null
	 */
	OCEFWUpdateTarget checkSerialNumber(String strSerialNumber);

	/**
	 * @return false if the update was aborted
	 */
	boolean updateDeviceFW(OCEFWUpdateTarget objTarget, OMessenger progressPanel, int nFWUpdateLine, boolean bManageDPM);

	/**
	 * Paired with getErrorCode; both describe the failure behind a false updateDeviceFW.
	 */
	String getErrorMessage();

	int getErrorCode();

	/**
	 * Told by the Receiver when it is back after its firmware was replaced.
	 */
	void notifyUpdaterReceiverReady();
}
