/*
 * Sends command byte 6 to the Receiver's own short ID, carrying the time as four bytes.
 */
package BrinoRia;

import java.util.Calendar;

/**
 * Sets the Receiver's clock to now, in receiver time.
 */
public class OCECommandClockSet extends OCECommandBase {

	public OCECommandClockSet(OCEReceiver receiver) {
		super(receiver, (byte) 6, receiver.getShortID(), "ClockSet", 3000);
	}

	@Override
	public boolean setUpCommand() {
		payload = new byte[4];
		// calculateHWSTime converts the local Calendar; the reply's data is not read.
		OCEUtilities.putNumber(payload, 0, 4, OCEUtilities.calculateHWSTime(Calendar.getInstance()));
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		return true;
	}
}
