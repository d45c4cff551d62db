package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

/**
 * Sends one chunk of a firmware image: its position in the image (4 bytes) and its bytes.
 */
public class OCECommandBootloadPacketUpload extends OCECommandBase {

	public OCECommandBootloadPacketUpload(OCEReceiver receiver, short nodeShortID, Element element) {
		super(receiver, (byte) -77, nodeShortID, "BootloadPacketUpload", element.isEndpoint() ? 30000 : 5000);
	}

	/**
	 * Takes length bytes of the image from position as this command's chunk.
	 */
	public void setFWPacketData(byte[] image, int position, int length) {
		// For example, position 256 and length 64 give a 68-byte payload: the position, then image
		// bytes 256 to 319.
		payload = new byte[4 + length];
		OCEUtilities.putNumber(payload, 0, 4, position);
		// Throws if position + length runs past the end of image.
		System.arraycopy(image, position, payload, 4, length);
	}

	@Override
	public boolean setUpCommand() {
		// False until setFWPacketData has given at least one byte, so an empty chunk is never
		// sent.
		return payload.length > 4;
	}

	@Override
	protected boolean processAsyncResponse() {
		return true;
	}
}
