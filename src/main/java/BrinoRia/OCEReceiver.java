package BrinoRia;

import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.pojos.Status.STATUS;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The wireless Receiver on USB: opens it through the driver, sends commands to it (and through it
 * to the nodes), and sorts what it sends back (nothing while it is being reset). A message starting with 0x01 is the reply to a
 * listed command (by command byte and node), one starting with 0x02 a block of stored data for the
 * data request, anything else (pings) goes to the message queue. Receiver commands answer 2 for
 * success and 8 for failure.
 */
public class OCEReceiver {

	public static final int RESPONSE_SUCCESS = 2;
	public static final int RESPONSE_FAILURE = 8;

	private static Logger logger = LogManager.getLogger(OCEReceiver.class);

	private final hoboCEServer ceServer;
	private final OUSBDriver driverInterface = new OUSBDriver();
	/**
	 * Keyed by key(command, short ID), so there is one entry per command byte and node, kept in
	 * the order they were listed.
	 */
	private final Map<String, OCECommandListEntry> commandList = Collections.synchronizedMap(new LinkedHashMap<>());
	/**
	 * This class only adds to this list.
	 */
	private final Vector<OCECommandListEntry> finishedCommandList = new Vector<>();
	private OCEMessageList asyncMessageList = null;
	private int locationID = -1;
	private boolean connectionOpen = false;
	private boolean initComplete = false;
	private long serialNumber = 0;
	private short shortID = 0;
	private byte picFirmwareVersion = 0;
	private boolean receiverAdded = false;
	private boolean receiverChanged = false;
	private boolean stateChanged = false;
	private String removedSerialNumber = "";
	private boolean resetInProcess = false;
	private boolean fwUpdateInProcess = false;
	private boolean fwUploadInProcess = false;
	private OCEFirmwareUpdate objFirmwareUpdate = null;

	public OCEReceiver(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	/**
	 * Opens the Receiver and reads its configuration, then compares it with the Receiver of the
	 * current deployment: none there means it was added, another serial number that it was
	 * replaced, a status other than active that its state changed.
	 * @return false when no Receiver could be opened or read
	 */
	public boolean init() {
		// Cleared on every init, so the flags describe only the latest opening.
		receiverAdded = false;
		receiverChanged = false;
		stateChanged = false;
		locationID = driverInterface.open();
		if (locationID < 0) {
			logger.error("OCEReceiver.init: no Receiver attached");
			connectionOpen = false;
			return false;
		}
		connectionOpen = true;
		// This read sets serialNumber and shortID, which the comparison below and the command keys
		// need. The first read uses short ID 0.
		if (getSystemConfig(true) != RESPONSE_SUCCESS) {
			return false;
		}
		// An init during a firmware update tells the updater once that the Receiver is ready, then
		// clears the flag.
		if (fwUpdateInProcess && objFirmwareUpdate != null) {
			fwUpdateInProcess = false;
			objFirmwareUpdate.notifyUpdaterReceiverReady();
		}
		String dbSerial = getDBSerialNumber();
		if (dbSerial.isEmpty()) {
			receiverAdded = true;
		} else if (!dbSerial.equals(Long.toString(serialNumber))) {
			// A replaced Receiver counts as added too, and the old serial number is kept for
			// getRemovedSerialNumber.
			receiverChanged = true;
			receiverAdded = true;
			removedSerialNumber = dbSerial;
		} else {
			Element device = ceServer.getCEDataStorage().lookUpDevice(dbSerial);
			// Only the same Receiver with a stored status other than ACTIVE sets this. No stored
			// device leaves it false.
			stateChanged = device != null && device.getStatusId().getStatus() != STATUS.ACTIVE;
		}
		return true;
	}

	/**
	 * Closes the connection; pending reads end.
	 */
	public void close() {
		// Once connectionOpen is false, sendCommand refuses to write.
		driverInterface.terminateRead(locationID);
		connectionOpen = false;
	}

	/**
	 * Sends a command: 0x01, the command byte, the node's short ID, the payload length and the
	 * payload.
	 * @return false when the Receiver is not open or the write failed
	 */
	public boolean sendCommand(byte command, short nodeShortID, byte[] payload) {
		if (!connectionOpen) {
			return false;
		}
		// Five header bytes come before the payload. The length is one byte, so the payload must
		// be at most 255 bytes: 300 would be sent as 44.
		byte[] data = new byte[5 + payload.length];
		data[0] = 0x01;
		data[1] = command;
		OCEUtilities.putNumber(data, 2, 2, nodeShortID);
		data[4] = (byte) payload.length;
		System.arraycopy(payload, 0, data, 5, payload.length);
		return driverInterface.write(locationID, data);
	}

	/**
	 * Sorts a message from the Receiver (called by the driver).
	 */
	public void receiveMessage(byte[] message) {
		// Messages that arrive during a reset are dropped, not queued.
		if (resetInProcess) {
			logger.info("OCEReceiver.receiveMessage: Receiver reset in process, message dropped");
			return;
		}
		OCEMessageListEntry entry = new OCEMessageListEntry(message);
		if (message[0] == 0x01) {
			// When byte 4 is 1, the node's short ID is read from bytes 13 and 14; otherwise the
			// reply is taken as the Receiver's own.
			short node = message[4] == 1 ? OCEUtilities.convertToShort(message, 13, 2) : shortID;
			OCECommandListEntry command = checkForExistingCommand(entry.getCommandByteFromResponse(), node);
			if (command != null) {
				command.getObjCommand().addResponse(entry);
			} else {
				logger.error("OCEReceiver.receiveMessage: reply to no listed command " + entry.getCommandByteFromResponse());
			}
		} else if (message[0] == 0x02) {
			// Stored data goes to the listed data request (byte -81) for the Receiver while its
			// thread runs. Otherwise it is kept in the async list, which is created on first use.
			OCECommandListEntry request = checkForExistingCommand((byte) -81, shortID);
			if (request != null && request.getObjCommand().isAlive()) {
				request.getObjCommand().addResponse(entry);
			} else {
				if (asyncMessageList == null) {
					asyncMessageList = new OCEMessageList(hoboCEServer.INITIAL_QUEUE_SIZE, "Async");
				}
				asyncMessageList.addMessageEntry(message);
			}
		} else {
			ceServer.getMessageQueue().addMessageEntry(message);
			if (ceServer.getCEQueueProcessor() != null) {
				// Wakes the queue processor out of its sleep.
				ceServer.getCEQueueProcessor().interrupt();
			}
		}
	}

	private static String key(byte command, short nodeShortID) {
		// Bytes print signed: command -80 for short ID 5 gives "-80:5".
		return command + ":" + nodeShortID;
	}

	/**
	 * Lists a command so that its replies reach it; the command takes the byte, node and wait
	 * time it is listed with. A finished command listed under the same byte and node goes to the
	 * finished list.
	 * @return the entry, or null when that command is still running for that node
	 */
	public OCECommandListEntry addCommandToList(byte command, OCECommandBase objCommand, short nodeShortID,
			boolean waitForResponse, int responseWaitTime) {
		// A synchronized map locks on itself, so this block is atomic with the map's own get, put
		// and remove.
		synchronized (commandList) {
			OCECommandListEntry old = commandList.get(key(command, nodeShortID));
			// The same command object may be listed again. Another object replaces a listed one
			// only after that one's thread has ended.
			if (old != null && old.getObjCommand() != null && old.getObjCommand() != objCommand && old.getObjCommand().isAlive()) {
				logger.error("OCEReceiver.addCommandToList: command " + command + " is still running for node "
						+ OCEUtilities.shortToHexString(nodeShortID));
				return null;
			}
			if (old != null) {
				// The old entry moves to the finished list before the new one takes its key.
				removeCommandFromList(command, nodeShortID, true);
			}
			objCommand.setCommandByte(command);
			objCommand.setNodeShortID(nodeShortID);
			// A wait time of 0 or less keeps the command's own wait time.
			if (responseWaitTime > 0) {
				objCommand.setResponseWaitTime(responseWaitTime);
			}
			OCECommandListEntry entry = new OCECommandListEntry(command, objCommand, nodeShortID, waitForResponse,
					responseWaitTime);
			commandList.put(key(command, nodeShortID), entry);
			return entry;
		}
	}

	public void removeCommandFromList(byte command, short nodeShortID) {
		removeCommandFromList(command, nodeShortID, true);
	}

	/**
	 * Takes a command off the list, into the finished list when asked.
	 */
	public void removeCommandFromList(byte command, short nodeShortID, boolean moveToFinished) {
		OCECommandListEntry entry = commandList.remove(key(command, nodeShortID));
		if (entry != null && moveToFinished) {
			finishedCommandList.add(entry);
		}
	}

	/**
	 * @return the listed command with this byte for this node, or null
	 */
	public OCECommandListEntry checkForExistingCommand(byte command, short nodeShortID) {
		return commandList.get(key(command, nodeShortID));
	}

	/**
	 * Runs a Receiver command and waits for it.
	 * @return 2 when it succeeded, 8 otherwise
	 */
	private int runCommand(byte command, OCECommandBase objCommand) {
		// null means the same command is still running for the Receiver. That counts as a failure,
		// and nothing is started.
		if (addCommandToList(command, objCommand, shortID, true, objCommand.getResponseWaitTime()) == null) {
			return RESPONSE_FAILURE;
		}
		objCommand.start();
		// A command still running after the wait does not have STATUS_OK, so it counts as a
		// failure.
		hoboCEServer.waitForThread(objCommand, objCommand.getResponseWaitTime(), 300);
		return objCommand.getCommandStatus() == OCECommandBase.STATUS_OK ? RESPONSE_SUCCESS : RESPONSE_FAILURE;
	}

	public int setReceiverClock() {
		return runCommand((byte) 6, new OCECommandClockSet(this));
	}

	/**
	 * Reads the Receiver's battery level.
	 * @return 2 when it was read, 8 otherwise
	 */
	public byte getReceiverBattery() {
		OCECommandSimple command = new OCECommandSimple(this, (byte) 16, shortID, "ReceiverBatteryGet", new byte[0]);
		int code = runCommand((byte) 16, command);
		if (code == RESPONSE_SUCCESS) {
			logger.info("OCEReceiver.getReceiverBattery: battery at " + command.getReplyNumber(0, 1) + "%");
		}
		// Only the success code is returned; the battery level itself is just logged.
		return (byte) code;
	}

	/**
	 * Reads the Receiver's serial number, short ID and firmware version.
	 * @param initialRead true when read while opening the Receiver
	 * @return 2 when it was read, 8 otherwise
	 */
	public int getSystemConfig(boolean initialRead) {
		OCECommandSysConfigGet command = new OCECommandSysConfigGet(this, shortID, null);
		int code = runCommand((byte) -80, command);
		// The fields change only on success, so a failed read keeps the earlier values.
		if (code == RESPONSE_SUCCESS) {
			serialNumber = command.getSerialNumber();
			shortID = command.getShortID();
			picFirmwareVersion = command.getFirmwareVersion();
			logger.info("OCEReceiver.getSystemConfig: serial number " + serialNumber + ", firmware " + picFirmwareVersion
					+ (initialRead ? " (initial read)" : ""));
		}
		return code;
	}

	/**
	 * Has a node drop the data it still has to send, by setting its transmit pointer to its data
	 * pointer.
	 */
	public boolean setTransmitAndDataPointers(short nodeShortID) {
		OCECommandDataPtrGet pointer = new OCECommandDataPtrGet(this, nodeShortID);
		addCommandToList((byte) 33, pointer, nodeShortID, true, pointer.getResponseWaitTime());
		pointer.start();
		// Allows 2 s beyond the command's own wait time. If the pointer read does not finish, the
		// transmit pointer is not set.
		if (!pointer.waitForCommandCompletion(pointer.getResponseWaitTime() + 2000)) {
			return false;
		}
		byte[] value = new byte[4];
		OCEUtilities.putNumber(value, 0, 4, pointer.getDataFilePointer());
		OCECommandSimple set = new OCECommandSimple(this, (byte) 36, nodeShortID, "TransPtrSet", value);
		addCommandToList((byte) 36, set, nodeShortID, true, set.getResponseWaitTime());
		set.start();
		return set.waitForCommandCompletion(set.getResponseWaitTime() + 2000);
	}

	/**
	 * @return the serial number of the Receiver in the current deployment, or "" when it has none
	 */
	public String getDBSerialNumber() {
		if (ceServer.getCEDataStorage() == null || ceServer.getCEDataStorage().getCurrentDeployment() == null) {
			return "";
		}
		for (DeploymentDevices dd : ceServer.getCEDataStorage().getCurrentDeployment().getDeploymentDevices()) {
			Element device = dd.getDeviceId();
			// The first Receiver in the deployment that is not REMOVED counts.
			if (device.isReceiver() && device.getStatusId().getStatus() != STATUS.REMOVED) {
				return device.getSerialNumber();
			}
		}
		return "";
	}

	/**
	 * Stores a device's status, in the database and the device cache.
	 */
	public boolean updateDeviceStatus(String deviceSerialNumber, STATUS status) {
		// The cache entry is updated even when the device is not in storage; false is returned
		// then.
		OCEDeviceCacheEntry entry = ceServer.findEntryInCache(deviceSerialNumber);
		if (entry != null) {
			// Any status other than ACTIVE, MISSING or LOST is stored in the cache as removed.
			entry.setState(status == STATUS.ACTIVE ? OCEDeviceCacheEntry.CE_STATE.CE_STATE_ACTIVE
					: status == STATUS.MISSING ? OCEDeviceCacheEntry.CE_STATE.CE_STATE_MISSING
					: status == STATUS.LOST ? OCEDeviceCacheEntry.CE_STATE.CE_STATE_LOST
					: OCEDeviceCacheEntry.CE_STATE.CE_STATE_REMOVED);
		}
		Element device = ceServer.getCEDataStorage().lookUpDevice(deviceSerialNumber);
		if (device == null) {
			return false;
		}
		device.setStatusId(new Status(status));
		return ceServer.getCEDataStorage().updateDevice(device);
	}

	public OUSBDriver getDriverInterface() {
		return driverInterface;
	}

	public Map<String, OCECommandListEntry> getCommandList() {
		return commandList;
	}

	public Vector<OCECommandListEntry> getFinishedCommandList() {
		return finishedCommandList;
	}

	public OCEMessageList getAsyncMessageList() {
		return asyncMessageList;
	}

	public void setAsyncMessageList(OCEMessageList asyncMessageList) {
		this.asyncMessageList = asyncMessageList;
	}

	public int getLocationID() {
		return locationID;
	}

	public boolean isConnectionOpen() {
		return connectionOpen;
	}

	public void setConnectionOpen(boolean connectionOpen) {
		this.connectionOpen = connectionOpen;
	}

	public boolean isInitComplete() {
		return initComplete;
	}

	public void setInitComplete(boolean initComplete) {
		this.initComplete = initComplete;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	public short getShortID() {
		return shortID;
	}

	public byte getPICFirmwareVersion() {
		return picFirmwareVersion;
	}

	public boolean wasReceiverAdded() {
		return receiverAdded;
	}

	public boolean wasReceiverChanged() {
		return receiverChanged;
	}

	public boolean wasStateChanged() {
		return stateChanged;
	}

	public String getRemovedSerialNumber() {
		return removedSerialNumber;
	}

	public void setResetInProcess(boolean resetInProcess) {
		this.resetInProcess = resetInProcess;
	}

	public void setFWUpdateInProcess(boolean fwUpdateInProcess) {
		this.fwUpdateInProcess = fwUpdateInProcess;
	}

	public void setFWUploadInProcess(boolean fwUploadInProcess) {
		this.fwUploadInProcess = fwUploadInProcess;
	}

	public void setObjFirmwareUpdate(OCEFirmwareUpdate objFirmwareUpdate) {
		this.objFirmwareUpdate = objFirmwareUpdate;
	}
}
