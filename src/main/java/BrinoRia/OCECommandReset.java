package BrinoRia;

/**
 * Resets a device, the Receiver unless another node is set.
 */
public class OCECommandReset extends OCECommandBase {

	public OCECommandReset(OCEReceiver receiver) {
		// Aimed at the Receiver's own short ID. Calling setNodeShortID before start aims it at
		// another device.
		super(receiver, (byte) 51, receiver.getShortID(), "Reset", 3000);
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
