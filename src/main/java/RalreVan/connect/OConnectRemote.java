package RalreVan.connect;

import Milebex.RemoteConnectionDialog;

import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OResponseData;

import java.util.Calendar;
import java.util.logging.Level;

/**
 *	Description: <P>
 * 	Base class for logger communications.
 */

public abstract class OConnectRemote extends OConnect {

	// Final data

	// Default data rate.
	public final int DEFAULT_DATA_RATE = 38400;

	// Byte offset of the command returned from the logger
	protected final int CMD_RESP_CMD_POS = 3;
	protected final int DATA_START_POS = 4;

	///
	/// Command buffer size
	/// BOF, logger type, size, cmd//resp, CRC, CRC, EOF
	///
	protected final int COMMAND_BUFFER_SIZE = 25;

	///
	/// Logger type + Size of logger + CRC + Data Start Stct + first data byte
	///
	protected final int LOGGER_HEADER_SIZE = 256;

	//	 Max logger size + logger header size
	//
	protected final int RESPONSE_BUFFER_SIZE = 512;


	/// Boundary of frame
	protected final byte BOF_VALUE = (byte) 0xC0;
	protected final byte EOF_VALUE = (byte) 0xFD;
	protected final byte STUFF_CHAR = (byte) 0x7D;
	protected final byte COMM_BYTE_COMM = (byte) 0x20;
	protected final byte COMM_BYTE_LOGGER = (byte) 0x00;
	// Communications baud rate speeds
	public static final int COMM_SPEED_38400 = 0;
	public static final int COMM_SPEED_57600 = 1;
	public static final int COMM_SPEED_115200 = 2;

	protected final int LOGGER_LOGGER_LEN = 522;
	//
	//	END FINAL DATA
	//

	// Arrays containing logger commands and data to be transmitted to the logger.
	protected byte[] m_byLoggerCmdRaw;
	protected byte[] m_byLoggerCmdStuffed;
	protected byte m_bySequenceNumber;
	protected byte m_byExpectedInvCmd;

	protected byte[] m_bySerialNumber;
	protected byte[] m_byLastSerialNumber;
	///
	/// The last status of the last command.
	/// If it is 0 (zero) then everything went fine.
	///
	protected int m_iLastStatus;

	// Length of the unstuffed response data
	protected int m_iReadDataLength;

	// Comm port name
	protected String m_strCommPortName;
	// Serial flow control
	protected  boolean  m_bFlowControl = false;
    protected  int		m_iStopBits = 2; 				// Serial port stop bits
	protected int m_iCurrentBaudRate = DEFAULT_DATA_RATE;

	protected int m_iRetries = 0;
	protected int m_iCommands = 0;
	protected int m_iFlushes = 0;

	/// <summary>
	/// The number of bytes read from the port.
	/// </summary>
	protected int m_iReadSize;

	///
	/// The buffer used to write data into when reading from
	/// the logger.
	///
	public OResponseData m_objResponseData;

	protected byte[] m_byDataRaw;  //raw data string
	public boolean m_bWaitForConnected = false;
	protected boolean m_bIsOpen;


	/**
	 * Constructor
	 */
	public OConnectRemote (String strCommPortName, boolean bWaitForConnected)
	{
		m_byLoggerCmdRaw = new byte[COMMAND_BUFFER_SIZE];
		// Twice the raw size leaves room for every byte to be escaped by stuffing.
		m_byLoggerCmdStuffed = new byte[2 * COMMAND_BUFFER_SIZE];
		// The sequence number starts at 0xC.
		m_bySequenceNumber = (byte) 0xC;

		m_strCommPortName = strCommPortName;
		m_bWaitForConnected = bWaitForConnected;
	}

	/**
	 * Initialize connection
	 *
	 * @param strCommPortName comm port name
	 * @param baudRate port speed
	 * @return true if the port opened and the logger answered
	 */
	public boolean open(String strCommPortName, int baudRate) {
		// in order to verify a successful open we need to request that we echo something...
		byte[] bCmdStr = new byte[2];

		// Perform the first level stuff
		bCmdStr[0] = (byte) 'T';
		// The logger is asked to echo a two-byte 'T' command; a valid reply shows the link works
		// at this rate.
		bCmdStr[1] = (byte) 0xFF;

		// set this flag to whatever we get ack or nack....
		boolean bRet = openPort(strCommPortName, baudRate);
		if (bRet)
		{
			System.out.println("Port open");
			byte rcvData[] = new byte[RESPONSE_BUFFER_SIZE];
			long startTime = java.util.Calendar.getInstance().getTimeInMillis();
			// When m_bWaitForConnected is set, this waits up to 25 s for a "CONN" text from the
			// link before sending any frame.
			while (m_bWaitForConnected == true && java.util.Calendar.getInstance().getTimeInMillis() < startTime+25*1000)
			{
				int numToRead = 0;


				if ((numToRead = dataAvailable()) > 0)
				{
					readBytes(rcvData, numToRead, 50);

					String data = new String(rcvData,0,numToRead);

					System.out.print("Got response: ");
					System.out.println(data);



					if(data.indexOf("CONN") >= 0)
						break;
				}
				try
				{
					Thread.sleep(100);
				}
				catch(Exception e)
				{

				}

			}
			boolean connected = false;
			// The echo keeps being retried about once a second until it succeeds or the same 25 s
			// window that began before the CONN wait runs out, so the CONN wait shortens the time
			// left for retries.
			while(true)
			{
				if (java.util.Calendar.getInstance().getTimeInMillis() > startTime+25*1000)
				{
					System.out.println("Timed out");
					// On timeout the port is closed so a failed open() does not leave it held.
					this.close();
					bRet = false;
					break;
				}
				if(!transmitCommand( bCmdStr, 5000,100, 3))
				{
					try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException e)
					{
					}
					continue;
				}
				connected = true;
				break;
			}

			if(!connected)
			{
				bRet = false;
			}
		}
		else
		{
			bRet = false;
		}

		if(bRet)
		{
			m_bIsOpen = true;
		}

		return bRet;
	}

	abstract public boolean openPort(String strCommPortName, int baudRate);

	@Override
	abstract public void close();

	@Override
	abstract public void flush();

	abstract public int readBytes(byte[] buffer, int max_bytes, int ms_timeout);

	abstract public int dataAvailable();

	abstract public int writeBytes(byte[] buffer, int numbytes);

	abstract public int getIOStatus();

	/**
	 * Determines is the command byte returned from the logger
	 * is what is expected from the command transmitted.
	 * @return true if it matches what is expected
	 */
	protected boolean checkExpectedCommand()
	{
		// The logger answers with the bitwise inverse of the command byte at offset 3, and this
		// tells a reply to this command apart from a late reply to an earlier one.
		if (m_objResponseData.m_byLoggerData[CMD_RESP_CMD_POS] == m_byExpectedInvCmd)
		{
			return true;
		}

		return false;
	}

	/**
	 * Construct a command string.
	 * @param byCmd command
	 * @return size of the command string.
	 */
	protected int constructCommandString(byte[] byCmd)
	{
		int iLoop, iPos, iRet;

		// Clear out the command buffer
		for (iLoop = 0; iLoop < COMMAND_BUFFER_SIZE; iLoop++)
		{
			m_byLoggerCmdRaw[iLoop] = 0x00;
		}
		iPos = 0;

		// Beginning of frame
		m_byLoggerCmdRaw[iPos++] = BOF_VALUE;

		// Logger type byte
		m_byLoggerCmdRaw[iPos++] = COMM_BYTE_LOGGER;

		// Temporaily set the length byte to zero.  We won't
		// know what the actual size will be until later..
		m_byLoggerCmdRaw[iPos++] = 0x00;

		//Mark the command:
		m_objResponseData.setCommandByte(byCmd[0]);

		// Remember the inverce command.  This is to judge
		// whether the response is meant for this command.
		m_byExpectedInvCmd = (byte)~byCmd[0];

		// The raw buffer holds 25 bytes; after 3 header bytes and the CRC, byCmd must stay short
		// enough to fit or the copy runs past the end.
		for (iLoop = 0; iLoop < byCmd.length; iLoop++)
		{
			// Now copy in the data given to us
			m_byLoggerCmdRaw[iPos++] = byCmd[iLoop];
		}

		// Now that we know the actual size, set it in the
		// size byte.
		m_byLoggerCmdRaw[2] = (byte)iLoop;

		// Calulate and add CRC
		iPos = appendCRC(m_byLoggerCmdRaw, 1, iPos);

		iRet = byteStuff(iPos);

		// end of frame
		m_byLoggerCmdStuffed[iRet] = EOF_VALUE;

		// The response buffer is cleared when a command is built so bytes from an earlier reply
		// cannot pass the command or CRC checks.
		nullOutResponseBuffer();

		iRet = iRet + 1;

		return iRet;
	}

	/**
	 * Construct a command string.
	 * @param byCmd command
	 * @return size of the command string.
	 */
	protected int constructCommCommandString(byte[] byCmd)
	{
		int iLoop, iPos, iRet;

		// Clear out the command buffer
		for (iLoop = 0; iLoop < COMMAND_BUFFER_SIZE; iLoop++)
		{
			m_byLoggerCmdRaw[iLoop] = 0x00;
		}

		iPos = 0;

		// Beginning of frame
		m_byLoggerCmdRaw[iPos++] = BOF_VALUE;

		// Comm Byte
		m_byLoggerCmdRaw[iPos++] = COMM_BYTE_COMM;

		// Temporaily set the length byte to zero.  We won't
		// know what the actual size will be until later..
		m_byLoggerCmdRaw[iPos++] = 0;

		// Mark the command
		m_objResponseData.setCommandByte(byCmd[0]);

		// Remember the inverce command.  This is to judge
		// whether the response is meant for this command.
		m_byExpectedInvCmd = (byte)~byCmd[0];

		for (iLoop = 0; iLoop < byCmd.length; iLoop++)
		{
			// Now copy in the data given to us
			m_byLoggerCmdRaw[iPos++] = byCmd[iLoop];
		}

		// Now that we know the actual size, set it in the
		// size byte.
		m_byLoggerCmdRaw[2] = (byte)iLoop;

		// Calulate and add CRC
		iPos = appendCRC(m_byLoggerCmdRaw, 1, iPos);

		iRet = byteStuff(iPos);

		// end of frame
		m_byLoggerCmdStuffed[iRet] = EOF_VALUE;

		nullOutResponseBuffer();

		iRet = iRet + 1;

		return iRet;
	}

	@Override
	public int getDataStart()
	{
		return DATA_START_POS;
	}

	/**
	 * Not implemented for remote connections.
	 */
	@Override
	public boolean transmitCommand(byte[] byCmd, byte[] byData, short sRetries, int iDelay)
	{
		return false;
	}

	/**
	 * Transmit a command.  Constructs the command string before sending
	 * it to the logger.
	 * @param byCmd command string
	 * @param iSDelay pre-send delay.
	 * @param iCDelay time to wait in receive state for data/timeout
	 * in milliseconds
	 * @param iRetries number of tries before failing
	 * @return true if a response with a valid CRC was received.
	 */
	 public boolean simpleTransmitCommand(byte[] byCmd, int iSDelay,
			int iCDelay, int iRetries)
	{
		getOnsetSystem().writeLoggingMessage( Level.FINE, "Starting OConnectOSER.simpleTransmitCommand" );

		int iRetry;
		int iLength;
		int iReadData;

		// Initialize values
		iRetry = 0;
		m_iLastStatus = 0;

		iLength = constructCommandString(byCmd);
		for (iRetry = 0;iRetry < iRetries;iRetry++)
		{
			// Leftover input is flushed only on a retry that follows a read which returned bytes.
			if (iRetry > 0 & m_iReadSize > 0)
			{
				// Flush the IO subsystem to get rid of any
				// waiting input to read
				flush();
			}

			// Increase the read timeout after ten retries.
			if(iRetry == 10)
			{
				// At exactly the tenth try the read timeout grows once by half. Example: 200 ms
				// becomes 300 ms.
				iCDelay = (int) ((double) iCDelay + ((double) iCDelay * 0.5f));
			}

			if (writeBytes(m_byLoggerCmdStuffed, iLength) > 0)
			{
				try
				{
					// Delay to wait for logger to process sent
					// command data.
					Thread.sleep(iSDelay);
				}
				catch(Exception ee)
				{
				}

				m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDelay);

				if( m_iReadSize > 0 )
				{
					iReadData = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);
					if (iReadData > 0)
					{
						m_iReadDataLength = byteUnStuff(iReadData);
						if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength))
						{
							m_iRetries += iRetry;
							m_iCommands++;
							m_iLastStatus = 0;
							return true;
						}
						else
						{
							m_iLastStatus = 2080;	// bad CRC
							if (iSDelay <= 1600)
							{
								iSDelay  = iSDelay << 1;
							}
						}
					}
				}
			}
		}

		// When all tries fail, iRetry equals iRetries here, so the counter goes up by the full try
		// count.
		m_iRetries += iRetry;
		m_iCommands++;
		if (m_iLastStatus == 0)
		{
			m_iLastStatus = 2014;	// retries exceeded
		}

		flush();
		return false;
	}

	/**
	 * Transmit a command.  Constructs the command string before sending
	 * it to the logger.
	 * @param byCmd command string
	 * @param iSDelay pre-send delay.
	 * @param iCDelay time to wait in receive state for data/timeout
	 * in milliseconds
	 * @param iRetries number of retries before failing
	 * @return true if a valid response to the command was received.
	 */
	@Override
	public boolean transmitCommand(byte[] byCmd, int iSDelay,
			int iCDelay, int iRetries)
	{
		getOnsetSystem().writeLoggingMessage( Level.FINE, "Starting OConnectOSER.transmitCommand, sdelay="+iSDelay+", cdelay="+iCDelay+", retries="+iRetries);

		int iRetry;
		int iLength;
		int iReadData;
		int iBaseCDelay = iCDelay;

		// Initialize values
		iRetry = 0;
		m_iLastStatus = 0;

		// Flush IO Port before we get started
		flush();

		iLength = constructCommandString(byCmd);
		for (iRetry = 0;iRetry < iRetries;iRetry++)
		{
			if (iRetry > 0 & m_iReadSize > 0)
			{
				// Flush the IO subsystem to get rid of any
				// waiting input to read
				flush();
			}

			// For the second half of the tries the read timeout is 1.5 times the base, taken from
			// the base each time so it does not keep growing. Example: 100 ms becomes 150 ms.
			if (iRetry > (iRetries / 2))
			{
				iCDelay = (int) ((double) iBaseCDelay + ((double) iBaseCDelay * 0.5f));
				getOnsetSystem().writeLoggingMessage("OConnectOSER: Increasing iCDelay to: "+iCDelay);
			}

			if (iRetry > 0)
			{
				getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectOSER: Retrying command");
			}

			// Flush any data already waiting
			if ( dataAvailable() > 0)
			{
				flush();
			}

			if (writeBytes(m_byLoggerCmdStuffed, iLength) > 0)
			{
				// Delay to wait for logger to process command data.
				long lStartTime = java.util.Calendar.getInstance().getTimeInMillis();
				long lCurrentTime = lStartTime;
				long lNextCheckedTime = lStartTime + 10;				// 10 = max time to wait in ms between checks

				// lCurrentTime never changes, so this window is iSDelay ms from the write; the
				// loop ends early once a read returns data.
				while(java.util.Calendar.getInstance().getTimeInMillis() < lCurrentTime+iSDelay)
				{
					// Poll the port in 10 ms intervals
					while (java.util.Calendar.getInstance().getTimeInMillis() < lNextCheckedTime)
					{
					}

					// continue if there is no data. update time
					int iNumToRead = dataAvailable();

					if (iNumToRead <= 0)
					{
						lNextCheckedTime = java.util.Calendar.getInstance().getTimeInMillis() + 10;
						continue;	// nothing to read, so spin and again timeout is in effect...
					}
					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectOSER: Data Available: "+iNumToRead);
					m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDelay);
					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectOSER: Command Response Time: "+(java.util.Calendar.getInstance().getTimeInMillis() - lStartTime)+" iReadSize = "+m_iReadSize);
					if( m_iReadSize > 0 )
					{
						break;
					}
					else
					{
						lNextCheckedTime = java.util.Calendar.getInstance().getTimeInMillis() + 10;
						continue;
					}
				}

				if( m_iReadSize > 0 )
				{
					iReadData = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);
					if (iReadData > 0)
					{
						m_iReadDataLength = byteUnStuff(iReadData);
						if (checkExpectedCommand())
						{
							if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength))
							{
								try
								{
									// Once the CRC passes, the header is stripped so the payload
									// starts at index 0, and the response length leaves out CRC
									// and EOF.
									m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData,DATA_START_POS,m_iReadDataLength));
								}
								catch (Exception p)
								{
									m_objResponseData.setResponseLength(0);
									flush();
									m_iLastStatus = 2042;	// analyze failed
									return false;
								}
								// Means that we're good!
								m_iRetries += iRetry;
								m_iCommands++;
								m_iLastStatus = 0;
								return true;
							}
							else
							{
								m_iLastStatus = 2080;	// bad CRC
								// After a bad CRC the pre-send delay doubles, but only while it is
								// at most 1600, so it tops out at 3200 or less. Example: 400, 800,
								// 1600, 3200.
								if (iSDelay <= 1600)
								{
									iSDelay  = iSDelay << 1;
								}
							}
						}
						else
						{
							// The response belongs to a different command.
							m_iLastStatus = 2089;	// bad command response
							// A reply for another command drops the link to the default rate;
							// setSpeed also closes the port, so later tries depend on the subclass
							// reopening it.
							if (getSpeed() != DEFAULT_DATA_RATE)
							{
								getOnsetSystem().writeLoggingMessage("OConnectOSER: Reducing speed to "+DEFAULT_DATA_RATE);
								setSpeed(DEFAULT_DATA_RATE);
							}
						}
					}
					else
					{
						// Never found the header.
						m_iLastStatus = 2088;
					}
				}
				else
				{
					m_iLastStatus = 2090;
					getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectOSER: Command timeout exceeded");
					// Nothing read at all...
				}
			}
		}

		m_iRetries += iRetry;
		m_iCommands++;
		if (m_iLastStatus == 0)
		{
			// Status 2014 is only set if no more exact failure code was recorded during the tries.
			m_iLastStatus = 2014;	// retries exceeded
		}

		flush();
		return false;
	}

	/*
	 * This is the same as the transmitCommand above, except it sends messages to the UI dialog box.
	 * 
	 */
	public boolean transmitCommand(byte[] byCmd, int iSDelay,
			int iCDelay, int iRetries, RemoteConnectionDialog ui)
	{
		getOnsetSystem().writeLoggingMessage( Level.FINE, "Starting OConnectOSER.transmitCommand, sdelay="+iSDelay+", cdelay="+iCDelay+", retries="+iRetries);

		int iRetry;
		int iLength;
		int iReadData;
		int iBaseCDelay = iCDelay;

		// Initialize values
		iRetry = 0;
		m_iLastStatus = 0;

		// Flush IO Port before we get started
		flush();

		iLength = constructCommandString(byCmd);
		for (iRetry = 0;iRetry < iRetries;iRetry++)
		{
			if (iRetry > 0 & m_iReadSize > 0)
			{
				// Flush the IO subsystem to get rid of any
				// waiting input to read
				flush();
			}
			if (iRetry > (iRetries / 2))
			{
				iCDelay = (int) ((double) iBaseCDelay + ((double) iBaseCDelay * 0.5f));
				ui.addToLog("Increase port read timeout to: "+iCDelay);
				getOnsetSystem().writeLoggingMessage("OConnectOSER: Increasing iCDelay to: "+iCDelay);
			}

			if (iRetry > 0)
			{
				// The dialog's retry counter goes up once for each resend.
				ui.numRetries++;
				ui.addToLog("Retrying Command");
				getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectOSER: Retrying command");
			}

			// Flush any data already waiting
			if ( dataAvailable() > 0)
			{
				flush();
			}
			if (writeBytes(m_byLoggerCmdStuffed, iLength) > 0)
			{
				// Delay to wait for logger to process command data.
				long lStartTime = java.util.Calendar.getInstance().getTimeInMillis();
				long lCurrentTime = lStartTime;
				long lNextCheckedTime = lStartTime + 10;				// 10 = max time to wait in ms between checks

				while(java.util.Calendar.getInstance().getTimeInMillis() < lCurrentTime+iSDelay)
				{
					// Poll the port in 10 ms intervals
					while (java.util.Calendar.getInstance().getTimeInMillis() < lNextCheckedTime)
					{
					}

					// continue if there is no data. update time
					int iNumToRead = dataAvailable();

					if (iNumToRead <= 0)
					{
						lNextCheckedTime = java.util.Calendar.getInstance().getTimeInMillis() + 10;
						continue;	// nothing to read, so spin and again timeout is in effect...
					}
					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectOSER: Data Available: "+iNumToRead);
					m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDelay);
					getOnsetSystem().writeLoggingMessage(Level.FINER,"OConnectOSER: Command Response Time: "+(java.util.Calendar.getInstance().getTimeInMillis() - lStartTime)+" iReadSize = "+m_iReadSize);
					if( m_iReadSize > 0 )
					{
						break;
					}
					else
					{
						lNextCheckedTime = java.util.Calendar.getInstance().getTimeInMillis() + 10;
						continue;
					}
				}

				if( m_iReadSize > 0 )
				{
					iReadData = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);
					if (iReadData > 0)
					{
						m_iReadDataLength = byteUnStuff(iReadData);
						if (checkExpectedCommand())
						{
							if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength))
							{
								try
								{
									m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData,DATA_START_POS,m_iReadDataLength));
								}
								catch (Exception p)
								{
									m_objResponseData.setResponseLength(0);
									flush();
									ui.addToLog("Error in packet");
									m_iLastStatus = 2042;	// analyze failed
									return false;
								}
								// Means that we're good!
								m_iRetries += iRetry;
								m_iCommands++;
								m_iLastStatus = 0;
								return true;
							}
							else
							{
								ui.addToLog("CRC Check failed");
								m_iLastStatus = 2080;	// bad CRC
								if (iSDelay <= 1600)
								{
									iSDelay  = iSDelay << 1;
								}
							}
						}
						else
						{
							// The response belongs to a different command.
							if(m_objResponseData.m_byLoggerData[1] == (byte)0x60)
							{
								ui.addToLog("Error packet returned");
							}
							else
							{
								ui.addToLog("This packet is a response to a different command");

							}
							m_iLastStatus = 2089;	// bad command response
							if (getSpeed() != DEFAULT_DATA_RATE)
							{
								getOnsetSystem().writeLoggingMessage("OConnectOSER: Reducing speed to "+DEFAULT_DATA_RATE);
								setSpeed(DEFAULT_DATA_RATE);
							}
						}
					}
					else
					{
						// Never found the header.
						ui.addToLog("No Packet Found");
						m_iLastStatus = 2088;
					}
				}
				else
				{
					m_iLastStatus = 2090;
					getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectOSER: Command timeout exceeded");
					// Nothing read at all...
				}
			}
		}

		m_iRetries += iRetry;
		m_iCommands++;
		if (m_iLastStatus == 0)
		{
			m_iLastStatus = 2014;	// retries exceeded
		}

		flush();
		return false;
	}

	/**
	 * Not implemented for remote connections.
	 */
	@Override
	public boolean transmitCommand(byte[] byCmd, byte[] byData, int iSDelay,
			short iRetries)
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectRemote: This variant of transmitCommand() not implemented");
		return false;
	}

	/**
	 * Transmit a command.  Constructs the command string before sending
	 * it to the logger.
	 * @param byCmd command string
	 * @param iSDelay pre-send delay.
	 * @param iCDelay time to wait in receive state for data/timeout
	 * in milliseconds
	 * @param iRetries number of tries before failing
	 * @return true if a valid response to the command was received.
	 */
	 public boolean transmitCommCommand(byte[] byCmd, int iSDelay,
			int iCDelay, int iRetries)
	{
		getOnsetSystem().writeLoggingMessage( Level.FINE, "Starting OConnectOSER.transmitCommCommand");

		int iRetry;
		int iLength;
		int iReadData;

		// Initialize values
		iRetry = 0;
		m_iLastStatus = 0;

		iLength = constructCommCommandString(byCmd);
		for (iRetry = 0;iRetry < iRetries;iRetry++)
		{
			if (iRetry > 0 & m_iReadSize > 0)
			{
				// Flush the IO subsystem to get rid of any
				// waiting input to read
				flush();
			}

			// Increase the read timeout after ten retries.
			if(iRetry == 10)
			{
				iCDelay = (int) ((double) iCDelay + ((double) iCDelay * 0.5f));
			}

			if (writeBytes(m_byLoggerCmdStuffed, iLength) > 0)
			{
				try
				{
					// Delay to wait for logger to process sent
					// command data.
					Thread.sleep(iSDelay);
				}
				catch(Exception ee)
				{
				}

				m_iReadSize = readBytes(m_objResponseData.m_byLoggerData, RESPONSE_BUFFER_SIZE, iCDelay);

				if( m_iReadSize > 0 )
				{
					iReadData = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);
					if (iReadData > 0)
					{
						m_iReadDataLength = byteUnStuff(iReadData);
						if (checkExpectedCommand())
						{
							if (checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength))
							{
								try
								{
									m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData,DATA_START_POS,m_iReadDataLength));
								}
								catch (Exception p)
								{
									m_objResponseData.setResponseLength(0);
									flush();
									m_iLastStatus = 2042;	// analyze failed
									return false;
								}
								// Means that we're good!
								m_iRetries += iRetry;
								m_iCommands++;
								m_iLastStatus = 0;
								return true;
							}
							else
							{
								m_iLastStatus = 2080;	// bad CRC
								if (iSDelay <= 1600)
								{
									iSDelay  = iSDelay << 1;
								}
							}
						}
					}
				}
			}
		}
		m_iRetries += iRetry;
		m_iCommands++;
		if (m_iLastStatus == 0)
		{
			m_iLastStatus = 2014;	// retries exceeded
		}

		flush();
		return false;
	}


	/**
	 * Stuffs data per the protocol specs.
	 * @param iLength actual length of m_byLoggerCmdRaw
	 * @return new size of m_byLoggerCmdStuffed
	 */
	protected int byteStuff(int iLength)
	{
		int iLoop, iRet, iPos;

		iRet = 0;
		iPos = 0;

		// The whole stuffed buffer is cleared so bytes from a longer earlier command cannot trail
		// this one.
		for (iLoop = 0; iLoop < m_byLoggerCmdStuffed.length; iLoop++)
		{
			m_byLoggerCmdStuffed[iLoop] = 0x00;
		}

		// Check to see if first byte is BOF
		if (m_byLoggerCmdRaw[iPos] != BOF_VALUE)
		{
			return 0;
		}
		// The leading BOF is copied unstuffed because it marks the frame start; every later byte,
		// including the CRC, goes through the escape check.
		m_byLoggerCmdStuffed[iRet++] = m_byLoggerCmdRaw[iPos++];
		for (iLoop = iPos; iLoop < iLength; iLoop++)
		{
			if (m_byLoggerCmdRaw[iLoop] == BOF_VALUE || m_byLoggerCmdRaw[iLoop] == EOF_VALUE || m_byLoggerCmdRaw[iLoop] == STUFF_CHAR)
			{
				m_byLoggerCmdStuffed[iRet++] = STUFF_CHAR;
				// A reserved byte (BOF, EOF or the stuff char) becomes the stuff char followed by
				// the byte XORed with 0x20, so no reserved value appears inside the frame. Worst
				// case doubles the length, which is why the stuffed buffer is twice the raw size.
				m_byLoggerCmdStuffed[iRet++] = (byte)(m_byLoggerCmdRaw[iLoop] ^ (byte)0x20);
			}
			else
			{
				m_byLoggerCmdStuffed[iRet++] = m_byLoggerCmdRaw[iLoop];
			}
		}

		return iRet;
	}

	/**
	 * Removes the byte stuffing from the response buffer in place.
	 * @param iLength length of the stuffed data
	 * @return length of the unstuffed data; or zero if there is no BOF
	 */
	protected int byteUnStuff(int iLength)
	{
		int iLoop1, iLoop2, iLoop3, iNewLength;

		// Check to see if first byte is BOF
		if (m_objResponseData.m_byLoggerData[0] != BOF_VALUE)
		{
			return 0;
		}

		// Start at zero!
		iLoop1 = 0;
		iNewLength = 0;

		for (iLoop2 = iLoop1; iLoop2 < iLength; iLoop2++)
		{
			if (m_objResponseData.m_byLoggerData[iLoop2] == STUFF_CHAR)
			{
				iLoop2++;
				// The stuff char is dropped and the next byte is XORed with 0x20 to restore it;
				// the write index lags the read index, so unstuffing in place never overwrites
				// unread data.
				m_objResponseData.m_byLoggerData[iLoop1] = (byte)(m_objResponseData.m_byLoggerData[iLoop2]  ^ ((byte)0x20));
			}
			else
			{
				m_objResponseData.m_byLoggerData[iLoop1] = m_objResponseData.m_byLoggerData[iLoop2];
			}
			iLoop1++;
			iNewLength++;
		}
		// Clears the tail between the new end and the old stuffed end so stale bytes are not read
		// as data.
		for (iLoop3 = iLoop1; iLoop3 < iLoop2; iLoop3++)
		{
			m_objResponseData.m_byLoggerData[iLoop3] = 0x00;
		}

		return (iNewLength);
	}

	/**
	 * Processes the data returned by the logger.  It
	 * will shift everything over, removing the header
	 * information and copy it back into
	 * the given buffer starting at position zero.
	 * @return end position of data
	 */
	protected int preprocResponseData(byte[] byData, int iStart, int iEnd) throws Exception
	{
		int iLoop;
		int iPos;

		iPos = 0;

		for (iLoop = iStart; iLoop < iEnd; iLoop++)
		{
			byData[iPos] = byData[iLoop];
			iPos++;
		}

		// Every frame ends with EOF, so after the shift the last copied byte must be EOF; anything
		// else means a truncated or malformed frame and ends in status 2042.
		if (byData[iPos-1] != EOF_VALUE)
		{
			throw new Exception(OMessageLibrary.getMessage(2042));
		}

		// The three bytes dropped from the end are the two CRC bytes and the EOF. Example: iStart
		// 4, iEnd 20 copies 16 bytes and returns 13.
		return iPos - 3;
	}

	/**
	 * Sets every byte in responce buffer to null
	 */
	protected void nullOutResponseBuffer()
	{
		for (int i = 0; i <m_objResponseData.m_byLoggerData.length; i++)
		{
			m_objResponseData.m_byLoggerData[i] = 0;
		}
	}

	public String getCommPortName()
	{
		return m_strCommPortName;
	}

	public void setCommPortName(String commPortName)
	{
		this.m_strCommPortName = commPortName;
	}

	public int getSpeed()
	{
		return m_iCurrentBaudRate;
	}

	public void setSpeed(int speed)
	{
		this.m_iCurrentBaudRate = speed;
		// A speed change closes the port so the next open uses the new rate.
		close();
	}

	/**
	 * Waits for a background packet
	 * @return true if a valid packet was received
	 */
	public boolean waitForIncommingPackets(byte[] buffer, OMessenger messenger)
	{
		int numRead;
		int iPreProcData=0;


		while (!messenger.getWorkerQuit())
		{
			// Reads only when bytes are waiting, so the quit flag is checked at least every 50 ms.
			if (dataAvailable() > 0 && (numRead = readBytes(m_objResponseData.m_byLoggerData,RESPONSE_BUFFER_SIZE,50)) > 0)
			{
				if( ( iPreProcData = filterCommandResponse(m_objResponseData.m_byLoggerData, numRead) ) > 0)
				{
					m_iReadDataLength = byteUnStuff(iPreProcData);
					// On a bad CRC the packet is dropped and the wait goes on; the loop returns
					// only on a good packet, a preprocessing failure or quit.
					if (!checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength))
					{
						m_iLastStatus = 2080;	// bad CRC
					}
					else
					{
						try
						{
							m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData,DATA_START_POS,m_iReadDataLength));
						}
						catch (Exception p)
						{
							m_objResponseData.setResponseLength(0);
							flush();
							m_iLastStatus = 2042;	// analyze failed
							return false;
						}
						m_iLastStatus = 0;
						return true;
					}

				}
			}
			try
			{
				Thread.sleep(50);

			}
			catch (Exception p)
			{
			}

		}
		return false;
	}

}
