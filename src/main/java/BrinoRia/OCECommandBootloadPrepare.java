package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

/**
 * Puts a device into its bootloader, ready to take new firmware.
 */
public class OCECommandBootloadPrepare extends OCECommandBase {

	public OCECommandBootloadPrepare(OCEReceiver receiver, short nodeShortID, Element element) {
		// Endpoints get 60 s to enter the bootloader, other devices 10 s.
		super(receiver, (byte) -78, nodeShortID, "BootloadPrepare", element.isEndpoint() ? 60000 : 10000);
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
