package RalreVan.connect;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

/**
 * Base class for logger communications: holds the system and device it talks for, the buffer
 * sizes, the status of the last command and the frame CRC shared by the serial protocols.
 */
public abstract class OConnect {

    /**
     * CRC-16 table (reflected CCITT polynomial 0x8408) for frame checksums that start at 0xFFFF
     * and are inverted at the end; the low byte is sent first.
     */
    public static final int[] crcTable = new int[256];

    static {
        // Entry i is the CRC of the single byte i; for example, entry 0 is 0 and entry 1 is
        // 0x1189.
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
            crcTable[i] = crc;
        }
    }

    private OnsetSystem onsetSystem;
    private ODevice oDevice;
    private int lastStatus;
    private int statusSeverity;
    private int commandBufferSize;
    private int responseBufferSize;
    private int readDataLength;

    /** Buffer the connection keeps for the serial number of the device it talks to. */
    protected byte[] m_bySerialNumber;

    /** Response buffer shared with the logger object. */
    public OResponseData m_objResponseData;

    /**
     * Lifetime counters: extra tries beyond the first, commands sent, and flushes.
     */
    protected int m_iRetries = 0;
    protected int m_iCommands = 0;
    protected int m_iFlushes = 0;

    public abstract void close();

    public abstract void flush();

    public abstract boolean isOpen();

    /** Whether the connection is open: a USB device by its own flag, a serial or TCP connection, which has none, by its port. */
    public boolean isDeviceOpen() {
        return oDevice != null ? oDevice.isOpen() : isOpen();
    }

    public abstract boolean transmitCommand(byte[] command, byte[] response, short timeout, int retries);

    public abstract boolean transmitCommand(byte[] command, byte[] response, int retries, short timeout);

    public abstract boolean transmitCommand(byte[] command, int sDelay, int cDelay, int retries);

    /**
     * The retry count given as a short (or a byte).
     */
    public boolean transmitCommand(byte[] command, byte[] response, short timeout, short retries) {
        // Without this overload, a call with two shorts would be ambiguous between the (short,
        // int) and (int, short) forms.
        return transmitCommand(command, response, timeout, (int) retries);
    }

    /**
     * Opens the connection with its own settings; a connection without an open step of its own
     * reports whether it is open.
     */
    public boolean open() {
        return isOpen();
    }

    /**
     * Position of the first data byte in a response.
     */
    public int getDataStart() {
        return 0;
    }

    /**
     * Appends the frame CRC of buffer[start..end) at end, low byte first.
     *
     * @return the position after the CRC
     */
    public int appendCRC(byte[] buffer, int start, int end) {
        // Starts at 0xFFFF and is inverted at the end, the same as checkCRC, so frames built here
        // pass it.
        int crc = 0xFFFF;
        for (int i = start; i < end; i++) {
            // & 0xFF drops the byte's sign extension before indexing the table.
            crc = (crc >>> 8) ^ crcTable[(crc ^ buffer[i]) & 0xFF];
        }
        crc = ~crc;
        // Writes two bytes at end, so the buffer must hold at least end + 2 bytes.
        buffer[end++] = (byte) crc;
        buffer[end++] = (byte) (crc >> 8);
        return end;
    }

    /**
     * Checks the CRC of an unstuffed frame of packetLength bytes: BOF, payload, CRC low, CRC high,
     * EOF.
     */
    protected boolean checkCRC(byte[] data, int packetLength) {
        // For example, with packetLength 10 the payload is bytes 1 to 6, the CRC is at 7 and 8,
        // and EOF is at 9. The BOF is not checked.
        int crcEnd = packetLength - 3;
        // A frame shorter than four bytes has no room for a CRC.
        if (crcEnd < 1) {
            return false;
        }
        int crc = 0xFFFF;
        for (int i = 1; i < crcEnd; i++) {
            crc = (crc >>> 8) ^ crcTable[(crc ^ data[i]) & 0xFF];
        }
        crc = ~crc;
        return data[crcEnd] == (byte) crc && data[crcEnd + 1] == (byte) (crc >> 8);
    }

    /**
     * Moves the first frame found in data (from the BOF byte 0xC0 through the EOF byte 0xFD) to
     * the start of the buffer.
     *
     * @return the frame's length, or 0 when the read holds no whole frame
     */
    protected int filterCommandResponse(byte[] data, int length) {
        int bof = -1;
        for (int i = 0; i < length; i++) {
            // Bytes before the first BOF are dropped.
            if (data[i] == (byte) 0xC0) {
                bof = i;
                break;
            }
        }
        if (bof < 0) {
            return 0;
        }
        for (int i = bof + 1; i < length; i++) {
            // The first EOF after the BOF ends the frame; stuffing keeps raw EOF bytes out of a
            // frame's body.
            if (data[i] == (byte) 0xFD) {
                int frameLength = i - bof + 1;
                // System.arraycopy handles the overlap of moving the frame down within the same
                // buffer.
                System.arraycopy(data, bof, data, 0, frameLength);
                return frameLength;
            }
        }
        return 0;
    }

    /**
     * Sets the first length bytes of buffer to zero.
     */
    public void nullOutBuffer(byte[] buffer, int length) {
        // Clamped to the buffer, so a length past its end doesn't throw.
        for (int i = 0; i < Math.min(length, buffer.length); i++) {
            buffer[i] = 0;
        }
    }

    /**
     * Sets up the (empty) serial number buffer before the device has reported its own.
     */
    protected void preloadSerialNumber() {
        m_bySerialNumber = new byte[8];
    }

    protected void incrementFlushes() {
        m_iFlushes++;
    }

    public OnsetSystem getOnsetSystem() {
        return onsetSystem;
    }

    public void setOnsetSystem(OnsetSystem onsetSystem) {
        this.onsetSystem = onsetSystem;
    }

    public ODevice getODevice() {
        return oDevice;
    }

    public void setODevice(ODevice device) {
        this.oDevice = device;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(int status) {
        this.lastStatus = status;
    }

    public int getStatusSeverity() {
        return statusSeverity;
    }

    public void setStatusSeverity(int severity) {
        this.statusSeverity = severity;
    }

    public int getCommandBufferSize() {
        return commandBufferSize;
    }

    public void setCommandBufferSize(int size) {
        this.commandBufferSize = size;
    }

    public int getResponseBufferSize() {
        return responseBufferSize;
    }

    public void setResponseBufferSize(int size) {
        this.responseBufferSize = size;
    }

    public int getReadDataLength() {
        return readDataLength;
    }

    public void setReadDataLength(int length) {
        this.readDataLength = length;
    }

    /**
     * Number of data bytes the last command returned.
     */
    public int getDataSize() {
        // Same value as getReadDataLength.
        return readDataLength;
    }
}
