package BrinoRia;

/**
 * A command that sends a fixed payload and reads numbers out of the reply.
 */
public class OCECommandSimple extends OCECommandBase {

	public OCECommandSimple(OCEReceiver receiver, byte commandByte, short nodeShortID, String commandName, byte[] payload) {
		super(receiver, commandByte, nodeShortID, commandName, 3000);
		// The array is kept as given, so changes made to it before the command runs are sent.
		this.payload = payload;
	}

	@Override
	public boolean setUpCommand() {
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		return true;
	}

	/**
	 * @return the reply's data from the given byte on, as a big-endian number
	 */
	public long getReplyNumber(int index, int length) {
		// index counts from the first data byte after the status. It is valid only after a reply
		// with status 0.
		return replyNumber(index, length);
	}
}
