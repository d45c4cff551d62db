package BrinoRia;

/**
 * Reads the transmit pointer of a node: how far its data has been sent.
 */
public class OCECommandTransPtrGet extends OCECommandBase {

	/**
	 * Stays -1 on a failed or non-zero reply, because processAsyncResponse runs only on status 0.
	 */
	private int transmitPointer = -1;

	public OCECommandTransPtrGet(OCEReceiver receiver, short nodeShortID) {
		super(receiver, (byte) 35, nodeShortID, "TransPtrGet", 3000);
	}

	@Override
	public boolean setUpCommand() {
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		transmitPointer = (int) replyNumber(0, 4);
		return true;
	}

	/**
	 * @return the pointer, or -1 when it could not be read
	 */
	public int getTransmitPointer() {
		return transmitPointer;
	}
}
