package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

/**
 * Has a device check the uploaded image against its CRC and write it into its program memory.
 */
public class OCECommandBootloadCRCBurn extends OCECommandBase {

	private final int crc;

	public OCECommandBootloadCRCBurn(OCEReceiver receiver, short nodeShortID, Element element, int crc) {
		// Endpoints get 60 s to check and write the image, other devices 20 s.
		super(receiver, (byte) -76, nodeShortID, "BootloadCRCBurn", element.isEndpoint() ? 60000 : 20000);
		this.crc = crc;
	}

	@Override
	public boolean setUpCommand() {
		payload = new byte[2];
		// The CRC fills the 2-byte payload.
		OCEUtilities.putNumber(payload, 0, 2, crc);
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		return true;
	}
}
