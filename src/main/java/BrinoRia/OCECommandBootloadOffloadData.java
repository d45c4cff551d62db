package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

/**
 * Has a device send all the data it still holds before its firmware is replaced.
 */
public class OCECommandBootloadOffloadData extends OCECommandBase {

	public OCECommandBootloadOffloadData(OCEReceiver receiver, short nodeShortID, Element element) {
		// The longest wait of the bootload commands: 120 s for an endpoint, 60 s otherwise.
		super(receiver, (byte) -79, nodeShortID, "BootloadOffloadData", element.isEndpoint() ? 120000 : 60000);
	}

	@Override
	public boolean setUpCommand() {
		// No payload; the command byte alone asks for the data.
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		return true;
	}
}
