/*
 * Sends command byte 32 with no payload to one node, waits up to 60 seconds, and reads no reply
 * data.
 */
package BrinoRia;

/**
 * Tells a node to leave the network.
 */
public class OCECommandLeaveNetwork extends OCECommandBase {

	public OCECommandLeaveNetwork(OCEReceiver receiver, short nodeShortID) {
		super(receiver, (byte) 32, nodeShortID, "LeaveNetwork", 60000);
	}

	@Override
	public boolean setUpCommand() {
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		return true;
	}
}
