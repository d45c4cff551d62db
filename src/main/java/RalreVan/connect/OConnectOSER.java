package RalreVan.connect;

import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;

import java.util.logging.Level;

/**
 * Base class for the serial (OSER) logger protocol: frames start with BOF 0xC0 and end with EOF
 * 0xFD, reserved bytes inside a frame are stuffed, and a CRC-16 precedes the EOF. The logger
 * answers with the inverse of the command byte at offset 3. Subclasses supply the port I/O.
 */
public abstract class OConnectOSER extends OConnect {

    // Default data rate.
    public final int DEFAULT_DATA_RATE = 38400;

    // Byte offset of the command returned from the logger
    protected final int CMD_RESP_CMD_POS = 3;
    /**
     * The payload follows BOF, type, size and the inverse command byte.
     */
    protected final int DATA_START_POS = 4;

    // BOF, logger type, size, cmd//resp, CRC, CRC, EOF
    protected final int COMMAND_BUFFER_SIZE = 25;

    // Max logger size + logger header size
    protected final int RESPONSE_BUFFER_SIZE = 512;

    /// Boundary of frame
    protected final byte BOF_VALUE = (byte) 0xC0;
    protected final byte EOF_VALUE = (byte) 0xFD;
    protected final byte STUFF_CHAR = (byte) 0x7D;
    /**
     * Frame type byte: 0x20 for the communications module, 0x00 for the logger.
     */
    protected final byte COMM_BYTE_COMM = (byte) 0x20;
    protected final byte COMM_BYTE_LOGGER = (byte) 0x00;

    // Arrays containing logger commands and data to be transmitted to the logger.
    protected byte[] m_byLoggerCmdRaw;
    protected byte[] m_byLoggerCmdStuffed;
    protected byte m_byExpectedInvCmd;

    /// The status of the last command; 0 when it went fine.
    protected int m_iLastStatus;

    // Length of the unstuffed response data
    protected int m_iReadDataLength;

    // The number of bytes read from the port.
    protected int m_iReadSize;

    // Comm port name
    protected String m_strCommPortName;
    protected int m_iCurrentBaudRate = DEFAULT_DATA_RATE;

    // Set by read(byte[], int, int) once the EOF of a frame has been read.
    protected boolean m_bFoundEOF;

    public OConnectOSER(String strCommPortName) {
        m_byLoggerCmdRaw = new byte[COMMAND_BUFFER_SIZE];
        // Twice the raw size leaves room for every byte to be escaped by stuffing.
        m_byLoggerCmdStuffed = new byte[2 * COMMAND_BUFFER_SIZE];
        m_strCommPortName = strCommPortName;
    }

    public abstract boolean open(String strCommPortName, int baudRate);

    public abstract int dataAvailable();

    public abstract int readBytes(byte[] buffer, int maxBytes, int msTimeout);

    public abstract int writeBytes(byte[] buffer, int numBytes);

    public abstract int getIOStatus();

    public abstract void mark(int readLimit);

    public abstract void reset();

    public abstract int read(byte[] buffer, int offset, int length);

    /**
     * Opens the port with the stored name and speed.
     */
    @Override
    public boolean open() {
        return open(m_strCommPortName, m_iCurrentBaudRate);
    }

    @Override
    public int getDataStart() {
        return DATA_START_POS;
    }

    @Override
    public int getLastStatus() {
        return m_iLastStatus;
    }

    @Override
    public void setLastStatus(int status) {
        m_iLastStatus = status;
    }

    /**
     * Not implemented for serial connections.
     */
    @Override
    public boolean transmitCommand(byte[] command, byte[] response, short timeout, int retries) {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectOSER: This variant of transmitCommand() not implemented");
        return false;
    }

    /**
     * Transmit a command and wait for its response, which lands in m_objResponseData with the
     * frame header removed.
     *
     * @param byCmd command string
     * @param iSDelay time in ms to wait for the logger's answer after each send
     * @param iCDelay read timeout in ms
     * @param iRetries number of tries before failing
     * @return true if a valid response to the command was received.
     */
    @Override
    public boolean transmitCommand(byte[] byCmd, int iSDelay, int iCDelay, int iRetries) {
        return transmit(byCmd, iSDelay, iCDelay, iRetries, null);
    }

    /**
     * As transmitCommand(byte[], int, int, int); stops when the messenger's worker is told to quit.
     */
    public boolean transmitCommand(byte[] byCmd, int iSDelay, int iCDelay, int iRetries, OMessenger messenger) {
        return transmit(byCmd, iSDelay, iCDelay, iRetries, messenger);
    }

    private boolean transmit(byte[] byCmd, int iSDelay, int iCDelay, int iRetries, OMessenger messenger) {
        getOnsetSystem().writeLoggingMessage(Level.FINE, "Starting OConnectOSER.transmitCommand, sdelay=" + iSDelay + ", cdelay=" + iCDelay + ", retries=" + iRetries);
        int iRetry;
        int iBaseCDelay = iCDelay;
        // Starts at 0 so failed() can tell whether a specific failure was recorded.
        m_iLastStatus = 0;

        // Flush IO Port before we get started
        flush();

        // Built once; every try resends the same stuffed frame.
        int iLength = constructCommandString(byCmd);
        for (iRetry = 0; iRetry < iRetries; iRetry++) {
            // Checked before each try, so a cancel takes effect at most one try late.
            if (messenger != null && messenger.getWorkerQuit()) {
                getOnsetSystem().writeLoggingMessage("OConnectOSER: User canceled the command on " + m_strCommPortName);
                return false;
            }
            // Drops what is left of the previous try's answer before resending.
            if (iRetry > 0 & m_iReadSize > 0) {
                flush();
            }
            // For the second half of the tries the read timeout is 1.5 times the base.
            if (iRetry > (iRetries / 2)) {
                // Computed from the base, so it never compounds. With 4 tries only the fourth
                // (index 3 > 4 / 2) uses it; 1000 ms becomes 1500 ms.
                iCDelay = (int) (iBaseCDelay * 1.5);
            }
            if (iRetry > 0) {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectOSER: Retrying command");
            }
            if (dataAvailable() > 0) {
                flush();
            }
            // Reset so a failed write or a timeout counts as nothing read.
            m_iReadSize = 0;
            if (writeBytes(m_byLoggerCmdStuffed, iLength) <= 0) {
                continue;
            }
            // Poll for the answer every 10 ms until iSDelay has passed.
            long lEnd = System.currentTimeMillis() + iSDelay;
            // iSDelay bounds the wait for the answer to start; iCDelay bounds the read itself.
            while (System.currentTimeMillis() < lEnd) {
                if (dataAvailable() > 0) {
                    m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDelay);
                    if (m_iReadSize > 0) {
                        break;
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt stops waiting; the try then fails as a timeout if nothing was
                    // read.
                    break;
                }
            }
            if (m_iReadSize <= 0) {
                // Timeout: nothing arrived within iSDelay.
                m_iLastStatus = 2090;
                getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectOSER: Command timeout exceeded");
                continue;
            }
            int iReadData = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);
            if (iReadData <= 0) {
                // Never found the header.
                m_iLastStatus = 2088;
                continue;
            }
            // From here the length counts unstuffed bytes, as checkCRC and storeResponse expect.
            m_iReadDataLength = byteUnStuff(iReadData);
            if (!checkExpectedCommand()) {
                // The response belongs to a different command; drop back to the default rate.
                m_iLastStatus = 2089;
                // Only when not already at the default rate; setSpeed also closes the port.
                if (getSpeed() != DEFAULT_DATA_RATE) {
                    getOnsetSystem().writeLoggingMessage("OConnectOSER: Reducing speed to " + DEFAULT_DATA_RATE);
                    setSpeed(DEFAULT_DATA_RATE);
                }
                continue;
            }
            if (!checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {
                m_iLastStatus = 2080;   // bad CRC
                // After a bad CRC, the answer wait doubles while it is at most 1600 ms: 500 goes
                // to 1000, then 2000, then stays.
                if (iSDelay <= 1600) {
                    iSDelay = iSDelay << 1;
                }
                continue;
            }
            // A malformed frame ends the command at once, with no further tries and no change to
            // the counters.
            if (!storeResponse()) {
                return false;
            }
            // m_iRetries adds the extra tries; m_iCommands counts every command, good or failed.
            m_iRetries += iRetry;
            m_iCommands++;
            m_iLastStatus = 0;
            return true;
        }
        // All tries are spent, so iRetry equals iRetries here.
        return failed(iRetry);
    }

    /**
     * Transmit a command to the communications module (the frame's type byte is COMM_BYTE_COMM).
     */
    public boolean transmitCommCommand(byte[] byCmd, int iSDelay, int iCDelay, int iRetries) {
        getOnsetSystem().writeLoggingMessage(Level.FINE, "Starting OConnectOSER.transmitCommCommand");
        int iRetry;
        m_iLastStatus = 0;
        int iLength = constructCommCommandString(byCmd);
        // Unlike transmit, this neither flushes first nor polls; it waits the whole iSDelay and
        // then reads once.
        for (iRetry = 0; iRetry < iRetries; iRetry++) {
            if (iRetry > 0 & m_iReadSize > 0) {
                flush();
            }
            // Increase the read timeout after ten retries.
            if (iRetry == 10) {
                // Only with more than ten tries; it applies from the eleventh try on, so 1000 ms
                // becomes 1500 ms.
                iCDelay = (int) (iCDelay * 1.5);
            }
            if (writeBytes(m_byLoggerCmdStuffed, iLength) <= 0) {
                continue;
            }
            try {
                Thread.sleep(iSDelay);
            } catch (InterruptedException e) {
                // An interrupt stops all tries; failed() books only the tries made so far.
                break;
            }
            m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDelay);
            if (m_iReadSize <= 0) {
                continue;
            }
            int iReadData = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);
            if (iReadData <= 0) {
                continue;
            }
            m_iReadDataLength = byteUnStuff(iReadData);
            // A reply to another command is retried with no status set and no speed change.
            if (checkExpectedCommand()) {
                if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength)) {
                    if (!storeResponse()) {
                        return false;
                    }
                    m_iRetries += iRetry;
                    m_iCommands++;
                    m_iLastStatus = 0;
                    return true;
                }
                m_iLastStatus = 2080;   // bad CRC
                if (iSDelay <= 1600) {
                    iSDelay = iSDelay << 1;
                }
            }
        }
        return failed(iRetry);
    }

    /**
     * Sends a command whose answer comes as a series of frames of up to 256 data bytes each, and
     * puts frame i at data[i * 256]. The whole command is sent again while no frame arrives.
     *
     * @param readErrors readErrors[0] counts the frames that failed their checks
     * @param blocks number of frames expected
     * @param blockOK blockOK[i] tells whether frame i arrived intact
     * @return true when every frame arrived intact
     */
    public boolean transmitCommandMultiBlock(byte[] byCmd, byte[] data, int iSDelay, int iCDelay, int iRetries,
            int[] readErrors, byte blocks, boolean[] blockOK) {
        int iRetry;
        m_iLastStatus = 0;
        flush();
        int iLength = constructCommandString(byCmd);
        for (iRetry = 0; iRetry < iRetries; iRetry++) {
            if (writeBytes(m_byLoggerCmdStuffed, iLength) <= 0) {
                continue;
            }
            int received = 0;
            // Reset on each try, so only the last try's errors are reported.
            readErrors[0] = 0;
            long lEnd = System.currentTimeMillis() + iSDelay;
            // blocks & 0xFF reads the count as unsigned, allowing up to 255 frames.
            for (int block = 0; block < (blocks & 0xFF) && System.currentTimeMillis() < lEnd; ) {
                if (dataAvailable() <= 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return failed(iRetry);
                    }
                    continue;
                }
                m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDelay);
                int iReadData = m_iReadSize > 0 ? filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize) : 0;
                if (iReadData <= 0) {
                    // A read that holds no whole frame doesn't advance the block index.
                    continue;
                }
                m_iReadDataLength = byteUnStuff(iReadData);
                // Frames fill slots in arrival order; the i-th frame received goes to slot i.
                blockOK[block] = checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength) && storeResponse();
                if (blockOK[block]) {
                    // Copies at most 256 bytes and stops at data's end; a 600-byte data array
                    // takes 88 bytes from frame 2.
                    int n = Math.min(m_objResponseData.getResponseLength(), Math.min(256, data.length - block * 256));
                    System.arraycopy(m_objResponseData.m_byLoggerData, 0, data, block * 256, n);
                } else {
                    readErrors[0]++;
                }
                received++;
                block++;
                // The wait restarts after each frame, so iSDelay bounds the gap between frames,
                // not the whole transfer.
                lEnd = System.currentTimeMillis() + iSDelay;
            }
            // Nothing arrived at all: the whole command is sent again.
            if (received == 0) {
                m_iLastStatus = 2090;
                continue;
            }
            // Frames that never came also count as errors.
            readErrors[0] += (blocks & 0xFF) - received;
            m_iRetries += iRetry;
            m_iCommands++;
            if (readErrors[0] == 0) {
                return true;
            }
            m_iLastStatus = 2080;
            flush();
            // Once any frame has arrived, the command is not sent again, even when frames failed.
            return false;
        }
        return failed(iRetry);
    }

    /** Strips the frame header of the checked response; status 2042 when the frame is malformed. */
    private boolean storeResponse() {
        try {
            // Keeps the payload from DATA_START_POS on, without CRC and EOF.
            m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData, DATA_START_POS, m_iReadDataLength));
            return true;
        } catch (Exception p) {
            m_objResponseData.setResponseLength(0);
            flush();
            m_iLastStatus = 2042;   // analyze failed
            return false;
        }
    }

    /** Books the failed command; 2014 (retries exceeded) when no more exact failure was seen. */
    private boolean failed(int iRetry) {
        m_iRetries += iRetry;
        m_iCommands++;
        // Keeps a more specific status from the last failed try.
        if (m_iLastStatus == 0) {
            m_iLastStatus = 2014;
        }
        flush();
        return false;
    }

    /**
     * Builds the stuffed frame for a logger command in m_byLoggerCmdStuffed.
     *
     * @return size of the command string.
     */
    protected int constructCommandString(byte[] byCmd) {
        return constructFrame(byCmd, COMM_BYTE_LOGGER);
    }

    /**
     * Builds the stuffed frame for a communications module command.
     */
    protected int constructCommCommandString(byte[] byCmd) {
        return constructFrame(byCmd, COMM_BYTE_COMM);
    }

    private int constructFrame(byte[] byCmd, byte type) {
        int iPos = 0;
        java.util.Arrays.fill(m_byLoggerCmdRaw, (byte) 0);
        m_byLoggerCmdRaw[iPos++] = BOF_VALUE;
        m_byLoggerCmdRaw[iPos++] = type;
        // The command may hold at most 20 bytes: 3 header bytes, the command and 2 CRC bytes must
        // fit in 25.
        m_byLoggerCmdRaw[iPos++] = (byte) byCmd.length;
        // The command must hold at least one byte; its first byte is the command code.
        m_objResponseData.setCommandByte(byCmd[0]);
        // The inverse command tells a reply to this command apart from a late one.
        m_byExpectedInvCmd = (byte) ~byCmd[0];
        System.arraycopy(byCmd, 0, m_byLoggerCmdRaw, iPos, byCmd.length);
        // The CRC covers type, size and command but not the BOF. A 2-byte command gives a raw
        // length of 3 + 2 + 2 = 7.
        iPos = appendCRC(m_byLoggerCmdRaw, 1, iPos + byCmd.length);
        int iRet = byteStuff(iPos);
        // The EOF is added after stuffing, so it stays unescaped and marks the frame end.
        m_byLoggerCmdStuffed[iRet] = EOF_VALUE;
        // Cleared so a stale answer's bytes can't be read as this command's.
        nullOutResponseBuffer();
        // The length to write includes the EOF.
        return iRet + 1;
    }

    /**
     * Stuffs m_byLoggerCmdRaw into m_byLoggerCmdStuffed: after the BOF each BOF, EOF or stuff byte
     * becomes the stuff byte followed by the byte XOR 0x20.
     *
     * @return new size of m_byLoggerCmdStuffed
     */
    protected int byteStuff(int iLength) {
        java.util.Arrays.fill(m_byLoggerCmdStuffed, (byte) 0);
        if (m_byLoggerCmdRaw[0] != BOF_VALUE) {
            return 0;
        }
        int iRet = 0;
        m_byLoggerCmdStuffed[iRet++] = BOF_VALUE;
        for (int i = 1; i < iLength; i++) {
            byte b = m_byLoggerCmdRaw[i];
            if (b == BOF_VALUE || b == EOF_VALUE || b == STUFF_CHAR) {
                m_byLoggerCmdStuffed[iRet++] = STUFF_CHAR;
                // For example, 0xC0 becomes 0x7D 0xE0, 0xFD becomes 0x7D 0xDD, and 0x7D becomes
                // 0x7D 0x5D.
                m_byLoggerCmdStuffed[iRet++] = (byte) (b ^ 0x20);
            } else {
                m_byLoggerCmdStuffed[iRet++] = b;
            }
        }
        return iRet;
    }

    /**
     * Removes the byte stuffing from the response buffer in place.
     *
     * @return length of the unstuffed data; or zero if there is no BOF
     */
    protected int byteUnStuff(int iLength) {
        byte[] data = m_objResponseData.m_byLoggerData;
        if (data[0] != BOF_VALUE) {
            return 0;
        }
        int iOut = 0;
        int iIn;
        for (iIn = 0; iIn < iLength; iIn++) {
            // A stuff byte in last position has nothing to escape and is kept as is.
            if (data[iIn] == STUFF_CHAR && iIn + 1 < iLength) {
                // Output never passes input, so writing in place overwrites only bytes already
                // read.
                data[iOut++] = (byte) (data[++iIn] ^ 0x20);
            } else {
                data[iOut++] = data[iIn];
            }
        }
        // Stale bytes between the new and the old end are cleared.
        for (int i = iOut; i < iIn; i++) {
            data[i] = 0;
        }
        return iOut;
    }

    /**
     * Shifts the payload of a checked frame to the start of the buffer.
     *
     * @return length of the payload (without CRC and EOF)
     */
    protected int preprocResponseData(byte[] byData, int iStart, int iEnd) throws Exception {
        int iPos = 0;
        for (int i = iStart; i < iEnd; i++) {
            byData[iPos++] = byData[i];
        }
        // The payload must end in EOF and hold at least CRC low, CRC high and EOF. An unstuffed
        // length of 10 from start 4 leaves 6 bytes, of which 3 are data.
        if (iPos < 3 || byData[iPos - 1] != EOF_VALUE) {
            throw new Exception(OMessageLibrary.getMessage(2042));
        }
        return iPos - 3;
    }

    /**
     * Whether the response carries the inverse of the command byte sent.
     */
    protected boolean checkExpectedCommand() {
        // Byte 3 follows BOF, type and size.
        return m_objResponseData.m_byLoggerData[CMD_RESP_CMD_POS] == m_byExpectedInvCmd;
    }

    /**
     * Sets every byte in the response buffer to zero.
     */
    protected void nullOutResponseBuffer() {
        java.util.Arrays.fill(m_objResponseData.m_byLoggerData, (byte) 0);
    }

    public String getCommPortName() {
        return m_strCommPortName;
    }

    public void setCommPortName(String commPortName) {
        this.m_strCommPortName = commPortName;
    }

    public int getSpeed() {
        return m_iCurrentBaudRate;
    }

    /**
     * A speed change closes the port so the next open uses the new rate.
     */
    public void setSpeed(int speed) {
        this.m_iCurrentBaudRate = speed;
        close();
    }
}
