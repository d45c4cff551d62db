package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

/**
 * Reads the system configuration of a device: its serial number, short ID, firmware version and
 * node type. The firmware version is also set on the element, when one is given.
 */
public class OCECommandSysConfigGet extends OCECommandBase {

	private final Element element;
	private long serialNumber;
	private short shortID;
	private byte firmwareVersion;
	private byte nodeType;

	public OCECommandSysConfigGet(OCEReceiver receiver, short nodeShortID, Element element) {
		super(receiver, (byte) -80, nodeShortID, "SysConfigGet", 3000);
		this.element = element;
	}

	@Override
	public boolean setUpCommand() {
		return true;
	}

	@Override
	protected boolean processAsyncResponse() {
		// Data layout: serial number in 4 bytes at 0, short ID in 2 at 4, firmware in 1 at 6, node
		// type in 1 at 7.
		serialNumber = replyNumber(0, 4);
		shortID = (short) replyNumber(4, 2);
		firmwareVersion = (byte) replyNumber(6, 1);
		nodeType = (byte) replyNumber(7, 1);
		if (element != null) {
			// Stored as the signed byte in decimal; 0x81 gives "-127".
			element.setFirmwareVersion(Byte.toString(firmwareVersion));
		}
		return true;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	public short getShortID() {
		return shortID;
	}

	public byte getFirmwareVersion() {
		return firmwareVersion;
	}

	public byte getNodeType() {
		return nodeType;
	}
}
