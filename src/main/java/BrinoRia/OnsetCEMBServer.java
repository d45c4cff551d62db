package BrinoRia;

import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;

import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The management object of the collection engine: holds its current deployment and carries out
 * what the node manager asks of the network (form it, set a node's intervals, read the radio
 * channel, reset the Receiver, refresh the network paths) and of the alarms.
 */
public class OnsetCEMBServer implements OnsetCEMBServerMBean {

	private static Logger logger = LogManager.getLogger(OnsetCEMBServer.class);

	public static final byte CMD_PERMIT_JOIN = 40;
	public static final byte CMD_CONNECTION_INTERVAL_SET = 41;
	public static final byte CMD_LOGGING_INTERVAL_SET = 42;
	public static final byte CMD_RADIO_CHANNEL_GET = 45;

	private hoboCEServer ceServer;
	private Deployments currentDeployment;
	private boolean jmxStatus;
	/**
	 * Only the latest forming thread is kept; cancelFormNetwork interrupts that one.
	 */
	private Thread formNetworkThread;

	public hoboCEServer getCEServer() {
		return ceServer;
	}

	public void setCEServer(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	@Override
	public synchronized Deployments getCurrentDeployment() {
		return currentDeployment;
	}

	public synchronized void setCurrentDeployment(Deployments currentDeployment) {
		this.currentDeployment = currentDeployment;
	}

	@Override
	public boolean isJMXStatus() {
		return jmxStatus;
	}

	public void setJMXStatus(boolean jmxStatus) {
		this.jmxStatus = jmxStatus;
	}

	@Override
	public void shutDownCE(int delaySeconds) {
		ceServer.shutdownCEServer(delaySeconds, true);
	}

	private OCEReceiver requireReceiver() throws OCEException {
		OCEReceiver receiver = ceServer.getOCEReceiver();
		if (receiver == null || !receiver.isConnectionOpen()) {
			throw new OCEException(MessageFormat.format(hoboCEServer.getCEBundle().getString("receiver.0.status"),
					hoboCEServer.getCEBundle().getString("not.connected")));
		}
		return receiver;
	}

	/**
	 * Runs a command for a node and waits for it.
	 * @return how it ended
	 */
	private CMD_RESPONSE_CODE runCommand(OCECommandBase command) {
		OCEReceiver receiver = ceServer.getOCEReceiver();
		// A null from the Receiver means the command was not queued, and that is reported as a
		// collision.
		if (receiver.addCommandToList(command.getCommandByte(), command, command.getNodeShortID(), true,
				command.getResponseWaitTime()) == null) {
			return CMD_RESPONSE_CODE.CE_COMMAND_COLLISION;
		}
		command.start();
		// Waits two seconds past the command's own response time.
		command.waitForCommandCompletion(command.getResponseWaitTime() + 2000);
		switch (command.getCommandStatus()) {
			case OCECommandBase.STATUS_OK:
				return CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS;
			case OCECommandBase.STATUS_NO_RESPONSE:
			// A command still pending after the wait counts as timed out.
			case OCECommandBase.STATUS_PENDING:
				return CMD_RESPONSE_CODE.CE_COMMAND_TIMEDOUT;
			default:
				return CMD_RESPONSE_CODE.CE_COMMAND_FAILURE;
		}
	}

	/**
	 * Lets nodes join the network for the given time; the observers are told when it is over.
	 * @return false when the Receiver refused
	 */
	@Override
	public boolean startAllAvailableNodes(long timeoutSeconds) throws OCEException {
		OCEReceiver receiver = requireReceiver();
		byte[] payload = new byte[2];
		// The join time goes to the Receiver in two bytes, so 70000 seconds is sent as 65535. The
		// wait below still uses the full timeoutSeconds.
		OCEUtilities.putNumber(payload, 0, 2, Math.min(timeoutSeconds, 0xFFFF));
		if (runCommand(new OCECommandSimple(receiver, CMD_PERMIT_JOIN, receiver.getShortID(), "PermitJoin", payload))
				!= CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS) {
			return false;
		}
		// Observers hear networkFormComplete when the time is up, and also when cancelFormNetwork
		// interrupts the wait.
		formNetworkThread = new Thread(() -> {
			try {
				Thread.sleep(timeoutSeconds * 1000);
			} catch (InterruptedException ex) {
				logger.info("OnsetCEMBServer: network forming cancelled");
			}
			ceServer.getServiceInterface().getCEObservable().networkFormComplete();
		}, "FormNetwork");
		formNetworkThread.start();
		return true;
	}

	/**
	 * Stops nodes from joining and ends the forming.
	 */
	@Override
	public void cancelFormNetwork() {
		OCEReceiver receiver = ceServer.getOCEReceiver();
		if (receiver != null && receiver.isConnectionOpen()) {
			// A join time of two zero bytes ends joining on the Receiver.
			runCommand(new OCECommandSimple(receiver, CMD_PERMIT_JOIN, receiver.getShortID(), "PermitJoin", new byte[2]));
		}
		if (formNetworkThread != null) {
			formNetworkThread.interrupt();
		}
	}

	@Override
	public CMD_RESPONSE_CODE connectionIntervalChanged(String serialNumber, Deployments deployment) {
		return intervalChanged(serialNumber, deployment, true);
	}

	@Override
	public CMD_RESPONSE_CODE loggingIntervalChanged(String serialNumber, Deployments deployment) {
		return intervalChanged(serialNumber, deployment, false);
	}

	/**
	 * Sends the device's interval, as set in the deployment, to the device. After a new
	 * connection interval the missing device manager reschedules.
	 */
	private CMD_RESPONSE_CODE intervalChanged(String serialNumber, Deployments deployment, boolean connection) {
		Element device = null;
		// There is no break, so the last device with this serial wins.
		for (DeploymentDevices dd : deployment.getDeploymentDevices()) {
			if (dd.getDeviceId().getSerialNumber().equals(serialNumber)) {
				device = dd.getDeviceId();
			}
		}
		OCEDeviceCacheEntry entry = ceServer.findEntryInCache(serialNumber);
		// Null when the device is not in the deployment or its interval is not set.
		Integer amount = device == null ? null : connection ? device.getConnectionInterval() : device.getLoggingInterval();
		// Nothing is sent when the node is not cached, there is no interval, or the Receiver is
		// not connected.
		if (entry == null || amount == null || ceServer.getOCEReceiver() == null || !ceServer.getOCEReceiver().isConnectionOpen()) {
			return CMD_RESPONSE_CODE.CE_COMMAND_FAILURE;
		}
		byte[] payload = new byte[4];
		// The interval goes to the node as four big-endian bytes.
		OCEUtilities.putNumber(payload, 0, 4, amount);
		CMD_RESPONSE_CODE code = runCommand(new OCECommandSimple(ceServer.getOCEReceiver(),
				connection ? CMD_CONNECTION_INTERVAL_SET : CMD_LOGGING_INTERVAL_SET, entry.getShortID(),
				connection ? "ConnectionIntervalSet" : "LoggingIntervalSet", payload));
		// Only a connection interval is kept in the cache and reschedules missing device checks. A
		// logging interval is only sent.
		if (code == CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS && connection) {
			entry.setConnectionInterval(amount);
			ceServer.getMissingDeviceManager().notifyOfNextConnChange();
		}
		return code;
	}

	@Override
	public void missingIntervalChanged(long missingInterval) {
		logger.info("OnsetCEMBServer.missingIntervalChanged: missing interval now " + missingInterval);
		ceServer.getMissingDeviceManager().notifyOfNextConnChange();
	}

	/**
	 * @return the Receiver's radio channel in the first byte, -1 when it cannot be read
	 */
	@Override
	public byte[] getRadioChannel() {
		OCEReceiver receiver = ceServer.getOCEReceiver();
		if (receiver == null || !receiver.isConnectionOpen()) {
			return new byte[] { -1 };
		}
		OCECommandSimple command = new OCECommandSimple(receiver, CMD_RADIO_CHANNEL_GET, receiver.getShortID(),
				"RadioChannelGet", new byte[0]);
		if (runCommand(command) != CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS) {
			return new byte[] { -1 };
		}
		// Only the first reply byte is returned.
		return new byte[] { (byte) command.getReplyNumber(0, 1) };
	}

	/**
	 * Resets the Receiver.
	 * @param waitForReceiver wait for the reset to be confirmed
	 * @return false when the Receiver is not connected, or did not confirm when waited for
	 */
	@Override
	public boolean resetReceiver(boolean waitForReceiver) {
		OCEReceiver receiver = ceServer.getOCEReceiver();
		if (receiver == null || !receiver.isConnectionOpen()) {
			return false;
		}
		OCECommandReset reset = new OCECommandReset(receiver);
		if (receiver.addCommandToList((byte) 51, reset, receiver.getShortID(), true, reset.getResponseWaitTime()) == null) {
			return false;
		}
		reset.start();
		// When not waiting, a reset that was queued and started counts as success.
		return !waitForReceiver || reset.waitForCommandCompletion(reset.getResponseWaitTime() + 2000);
	}

	/**
	 * Reads the network paths of the nodes and stores them.
	 * @return the current deployment with the paths
	 */
	@Override
	public Deployments updateNetworkNeighborhood() throws OCEException {
		requireReceiver();
		OCENetworkNeighborhoodManager manager = new OCENetworkNeighborhoodManager(ceServer);
		ceServer.setOCEParentUpdateManager(manager);
		if (runCommand(manager) != CMD_RESPONSE_CODE.CE_COMMAND_SUCCESS) {
			// Any failure of the read is reported as the Receiver not being connected.
			throw new OCEException(MessageFormat.format(hoboCEServer.getCEBundle().getString("receiver.0.status"),
					hoboCEServer.getCEBundle().getString("not.connected")));
		}
		return ceServer.getCEDataStorage().getCurrentDeployment();
	}

	/**
	 * @return true when a firmware update is listed for a device other than the Receiver
	 */
	@Override
	public boolean areNodeFirmwareUpdatesAvailable() {
		for (String serialNumber : ceServer.getOCEFirmwareUpdates().getFWUpdateList().keySet()) {
			OCEDeviceCacheEntry entry = ceServer.findEntryInCache(serialNumber);
			if (entry != null && !entry.isEntryForReceiver()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The node's sensor alarms were changed: the deployment is read again with them.
	 */
	@Override
	public void checkAlarmConfigOnNode(String serialNumber) {
		logger.info("OnsetCEMBServer.checkAlarmConfigOnNode: alarms of " + serialNumber + " changed");
		ceServer.getCEDataStorage().retrieveCurrentDeployment();
	}

	@Override
	public void checkAlarmConfigOnBattery() {
		ceServer.getBatteryAlarmsProcessor().refreshBatteryAlarm();
	}

	@Override
	public void checkAlarmConfigOnMissing() {
		ceServer.getMissingDeviceManager().refreshMissingDeviceAlarm();
	}

	@Override
	public void checkAlarmConfigOnHeartbeat() {
		ceServer.getHeartbeatManager().refreshHeartbeatAlarm();
	}
}
