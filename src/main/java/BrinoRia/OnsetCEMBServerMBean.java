package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Deployments;

/**
 * The management interface of the collection engine, as registered with JMX and used by the node
 * manager.
 */
public interface OnsetCEMBServerMBean {

	/** How a command to a node ended. */
	enum CMD_RESPONSE_CODE { CE_COMMAND_SUCCESS, CE_COMMAND_TIMEDOUT, CE_COMMAND_FAILURE, CE_COMMAND_COLLISION }

	boolean isJMXStatus();

	Deployments getCurrentDeployment();

	void shutDownCE(int delaySeconds);

	/**
	 * timeoutSeconds is how long nodes may join; OnsetCEMBServer sends the Receiver at most 65535.
	 */
	boolean startAllAvailableNodes(long timeoutSeconds) throws OCEException;

	void cancelFormNetwork();

	CMD_RESPONSE_CODE connectionIntervalChanged(String serialNumber, Deployments deployment);

	CMD_RESPONSE_CODE loggingIntervalChanged(String serialNumber, Deployments deployment);

	void missingIntervalChanged(long missingInterval);

	/**
	 * The first byte is the radio channel, or -1 when it cannot be read.
	 */
	byte[] getRadioChannel();

	boolean resetReceiver(boolean waitForReceiver);

	Deployments updateNetworkNeighborhood() throws OCEException;

	boolean areNodeFirmwareUpdatesAvailable();

	void checkAlarmConfigOnNode(String serialNumber);

	void checkAlarmConfigOnBattery();

	void checkAlarmConfigOnMissing();

	void checkAlarmConfigOnHeartbeat();
}
