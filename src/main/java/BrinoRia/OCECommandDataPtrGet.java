package BrinoRia;

/**
 * Reads the data file pointer of a node: where its next data will be written.
 */
public class OCECommandDataPtrGet extends OCECommandBase {

	/**
	 * Stays -1 on a failed or non-zero reply, because processAsyncResponse runs only on status 0.
	 */
	private int dataFilePointer = -1;

	public OCECommandDataPtrGet(OCEReceiver receiver, short nodeShortID) {
		super(receiver, (byte) 33, nodeShortID, "DataPtrGet", 3000);
	}

	@Override
	public boolean setUpCommand() {
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		// First 4 data bytes; values over 2^31-1 turn negative in the cast.
		dataFilePointer = (int) replyNumber(0, 4);
		return true;
	}

	/**
	 * @return the pointer, or -1 when it could not be read
	 */
	public int getDataFilePointer() {
		return dataFilePointer;
	}
}
