package BrinoRia;

/**
 * Switches the Receiver's sending of data as it arrives: 0x01 holds the data back, 0x00 lets it
 * flow.
 */
public class OCECommandAsyncDataCtrl extends OCECommandBase {

	private final byte control;

	public OCECommandAsyncDataCtrl(OCEReceiver receiver, byte control) {
		// Sent to the Receiver itself, with up to 30 s for its reply.
		super(receiver, (byte) 44, receiver.getShortID(), "AsyncDataCtrl", 30000);
		this.control = control;
	}

	@Override
	public boolean setUpCommand() {
		payload = new byte[] { control };
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		// The reply carries nothing beyond its status.
		return true;
	}
}
