package BrinoRia;

/**
 * One packet of stored data from the Receiver: a zero byte, the length of the rest, then up to
 * three length-prefixed measurements. The data of the packet starts at its zero byte.
 */
public class OCENodePacket {

	private byte[] data;
	private boolean used;

	/**
	 * @param manager the data packets manager whose pool the packet belongs to
	 * @param packetType the kind of packet; stored data is type 0
	 */
	public OCENodePacket(OCEDataPacketsManager manager, byte packetType) {
		// The manager and packet type are not kept.
		this.used = false;
	}

	/**
	 * Takes the packet that starts at position.
	 * @return the position after it, or -1 when no whole packet starts there
	 */
	public int parse(byte[] buffer, int position) {
		// Needs the zero byte and a non-zero length byte, both inside the buffer.
		if (position + 1 >= buffer.length || buffer[position] != 0 || buffer[position + 1] == 0) {
			return -1;
		}
		// The length byte counts only the rest; the + 2 adds the zero byte and the length byte
		// itself. A length byte of 40 gives a 42-byte packet.
		int length = (buffer[position + 1] & 0xFF) + 2;
		// A packet cut off at the end of the buffer is not taken, and the packet's earlier data
		// stays as it was.
		if (position + length > buffer.length) {
			return -1;
		}
		data = new byte[length];
		System.arraycopy(buffer, position, data, 0, length);
		used = true;
		return position + length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
