package RalreVan.connect;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.logging.Level;

import javax.swing.JLabel;

public class OConnectOSERTCP extends OConnectOSER {

    /** Logger input local storage. */
    protected File         m_fCommPortIn;

    /** Logger output local storage. */
    protected File         m_fCommPortOut;

	/** Local storage for output data stream. */
	protected DataOutputStream m_outputPort;

	/** Local storage for buffered input stream. */
    protected DataInputStream  m_buffInput;

    /** <code>Socket</code> object for communication. */
    protected Socket       m_socket;

    /** String containing the IP address of the Shark. */
    protected String       m_strIPAddress;

    /** Port number on which to connect to Shark. */
    protected int          m_iPortNumber;

    /**
     * Flag used in read(byte[], int, int) method to indicate whether all data has been read or not.
     */
    protected   boolean    m_bFoundEOF;


    /**
     * Flag used in read(byte[], int, int) method to indicate if the beginning of a packet was
     * located.
     */
    protected   boolean    m_bFoundBOF;

	/**
	 * Creates a new instance of <code>OConnectOSERTCP</code> class. This class is a generic family of
	 * classes to manage the communications to the Shark loggers.
	 * @param objResponseData <code>OResponseData</code> object for storing command response data.
	 * @param system reference to the <code>OnsetSystem</code> object.
	 * @param strIPAddress IP Address for the Shark.
	 * @param portNumber the port number to connect to on the Shark.
	 */
	public OConnectOSERTCP(OResponseData objResponseData, OnsetSystem system,
								String strIPAddress, int portNumber) {
		super("");
		m_objResponseData = objResponseData;
		setOnsetSystem(system);
		m_strIPAddress = strIPAddress;
		m_iPortNumber = portNumber;
	}

	/**
	 * Creates a new instance of <code>OConnectOSERTCP</code> class. This class is a generic family of
	 * classes to manage the communications to the Shark loggers. This constructor is used when the
	 * connection is detected during the Discovery process.
	 * @param objResponseData <code>OResponseData</code> object for storing command response data.
	 * @param system reference to the <code>OnsetSystem</code> object.
	 * @param socket the detected socket connection.
	 * @param strIPAddress IP Address for the Shark.
	 * @param portNumber the port number to connect to on the Shark.
	 */
	public OConnectOSERTCP(OResponseData objResponseData, OnsetSystem system,
								Socket socket, String strIPAddress, int portNumber) {
		super("");
		m_objResponseData = objResponseData;
		setOnsetSystem(system);
		m_strIPAddress = null;
		m_iPortNumber = 0;

		// Set local storage for the connection
		m_socket = socket;

		m_strIPAddress = strIPAddress;
		m_iPortNumber = portNumber;

		// Writing 255 resets the Shark, and the 5 s sleep gives it time to recover before the
		// first command. Any failure is printed only, so the object can end up with null streams.
		try {
			// Open the DataOutputStream
			m_outputPort = new DataOutputStream(m_socket.getOutputStream());

			// Open the BufferedInputStream
			m_buffInput = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));

			// Set the receive buffer size to 512 bytes
			m_socket.setReceiveBufferSize(512);

            // Send a reset character to the Shark
            m_outputPort.writeByte(255);
            Thread.sleep(5000);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to close the connection.
	 */
	@Override
	public void close() {
		// If close throws, m_socket is cleared and it calls itself again, so the second call
		// returns at once.
		if(m_socket != null) {
			getOnsetSystem().writeLoggingMessage("Closing Port (" + m_strIPAddress + ":" + m_iPortNumber + ")");
			try {
				m_socket.close();
				m_buffInput.close();
				m_outputPort.close();
				getOnsetSystem().writeLoggingMessage("OConnectOSERTCP: Closed the connection (" + m_strIPAddress + ":" + m_iPortNumber + ")");
			} catch (Exception e) {
				getOnsetSystem().writeLoggingMessage("OConnectOSERTCP: Exception thrown from close " + m_strIPAddress + ":" + m_iPortNumber);
				OSwingUtilities.printStackTrace(e, getOnsetSystem());
				getOnsetSystem().writeLoggingMessage("OConnectOSERTCP: Closing again " + m_strIPAddress + ":" + m_iPortNumber);
				m_socket = null;
				close();
			}
		}
		m_socket = null;
	}

	/**
	 * Method for clearing out any extra data that is in the input data stream.
	 */
	@Override
	public void flush() {
		// Counted even when no socket is open.
		m_iFlushes++;

		if(m_socket != null) {
		    try {
				// Discards only the bytes already available; data still in transit stays in the
				// stream.
				if(m_buffInput.available() > 0) {
					m_buffInput.skip(m_buffInput.available());
		    	}
			} catch (IOException e) {
				getOnsetSystem().writeLoggingMessage("IOException caught in flush " + m_strIPAddress + ":" + m_iPortNumber);
			}
        }
	}

	/**
	 * Method called to open a connection to a logger device over TCP.
	 * @param strCommPortName this parameter is not used.
	 * @param iBaudRate this parameter is not used.
	 * @return <code>true</code> if the connection is successfully open.
	 */
	@Override
	public boolean open(String strCommPortName, int iBaudRate) {

		// Call the close method to clean up any already opened connections
		if(m_socket != null) {
			close();
		}

		try {
			m_socket = new Socket();
			// Waits 3 s before each connect, which also holds up a reconnect made from writeBytes.
			Thread.sleep(3000);

			// Open the Socket communication
			m_socket.connect(new InetSocketAddress(m_strIPAddress, m_iPortNumber), 5000);

			// Open the DataOutputStream
			m_outputPort = new DataOutputStream(m_socket.getOutputStream());

			// Open the BufferedInputStream
			m_buffInput = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()));

			// Set the receive buffer size to 512 bytes
			m_socket.setReceiveBufferSize(512);

			// update status box
			getOnsetSystem().setObjConnect(this);

		} catch (SocketTimeoutException ste) {
			getOnsetSystem().writeLoggingMessage("Error opening socket " + m_strIPAddress + ":" + m_iPortNumber);
			try {
				m_socket.close();
        	} catch(Exception te) {
            	te.printStackTrace();
        	}
			return false;
		} catch (Exception e) {
			// After other failures the socket is closed and cleared, so writeBytes can reopen.
			getOnsetSystem().writeLoggingMessage("Error opening socket " + m_strIPAddress + ":" + m_iPortNumber);
			e.printStackTrace();
			try {
				m_socket.close();
			} catch(Exception ce) {
				ce.printStackTrace();
			}
			m_socket = null;
			return false;
		}

		return true;
	}

	/**
	 * Method to determine if the connection is open or not.
	 * @return <code>true</code> if the connection to the comm. port is open.
	 */
	@Override
	public boolean isOpen() {
		// Reports only that a socket object is held, not that it is connected.
		if(m_socket != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method to get the number of bytes waiting in the input stream.
	 * @return The number of bytes available at the comm. port.
	 */
	@Override
	public int dataAvailable() {
		try {
			return m_buffInput.available();
		} catch (Exception e) {
			getOnsetSystem().writeLoggingMessage("Exception caught in dataAvailable() " + m_strIPAddress + ":" + m_iPortNumber);
			// Errors are treated as no data, so callers keep polling until their deadline.
			return 0;
		}
	}

	/**
	 * Method to read data from the device.
	 * @param byBuffer buffer to store the data read from the device.
	 * @param maxRead maximum number of bytes to read.
	 * @param timeout time to wait for the command to respond.  This will be set by the calling routine.
	 * @return the number of bytes read from the device.
	 */
	@Override
	public int readBytes(byte[] byBuffer, int maxRead, int timeout) {
		// Buffering variables
		int nBufferCount = 0;

		try {
			// Time variables
			long lTimeout = Calendar.getInstance().getTimeInMillis() + (long) timeout;
			int iAvailable = 0;

			// The mark lets the 0xFD handling below rewind and re-read only up to the packet end.
			m_buffInput.mark(2000);

			while(Calendar.getInstance().getTimeInMillis() < lTimeout) {
				// Wait until the number of available bytes stops changing
				while(iAvailable != dataAvailable()) {
		    		iAvailable = dataAvailable();
					try {
						Thread.sleep(25);
					} catch(Exception e) {
						getOnsetSystem().writeLoggingMessage("Sleep interrupted " + m_strIPAddress + ":" + m_iPortNumber);
					}
				}
				int iToRead = Math.min(iAvailable, maxRead - nBufferCount);
				if(iToRead > 0) {

					// Limit each read to 512 bytes
					if(iToRead > 512)
						iToRead = 512;

					// The read may return fewer than iToRead bytes; nBufferCount accumulates
					// across passes, and no pass reads past maxRead bytes in total.
					nBufferCount += m_buffInput.read(byBuffer, nBufferCount, iToRead);

					if(nBufferCount > 0) {
						// Scan byBuffer for the 0xFD character
						int nFDPlace = -1;
						int iScanPointer = 0;
						for(iScanPointer = 0; iScanPointer < nBufferCount; iScanPointer++) {
							if(byBuffer[iScanPointer] == (byte) 0xFD) {
								nFDPlace = iScanPointer;
								break;
							}
						}

						// 0xFD found before the last byte: rewind to the mark set before the loop
						// and re-read only up to and including the 0xFD, so bytes after it stay in
						// the stream for the next read. The mark was set before the first pass, so
						// a reset here replays everything read since entry, and nFDPlace + 1 bytes
						// are read from index 0.
						if(nFDPlace >= 0 && nFDPlace != nBufferCount - 1) {
							m_buffInput.reset();
							nBufferCount = m_buffInput.read(byBuffer, 0, nFDPlace + 1);

							if(getOnsetSystem().getLogMessageLevel() == Level.FINEST) {
								String strResponse = "";
								for(int i = 0; i < nBufferCount; i++) {
									if(i % 16 == 0)
										strResponse += "\n";
									String strData = Integer.toHexString(byBuffer[i] & 0xFF).toUpperCase();
									if(strData.length() < 2)
										strData = "0" + strData;
									strResponse += "0x" + strData + " ";
								}
								getOnsetSystem().writeLoggingMessage(Level.FINEST, strResponse);
							}

							return nBufferCount;
						} else if(nFDPlace >= 0) {
							if(getOnsetSystem().getLogMessageLevel() == Level.FINEST) {
								String strResponse = "";
								for(int i = 0; i < nBufferCount; i++) {
									if(i % 16 == 0)
										strResponse += "\n";
									String strData = Integer.toHexString(byBuffer[i] & 0xFF).toUpperCase();
									if(strData.length() < 2)
										strData = "0" + strData;
									strResponse += "0x" + strData + " ";
								}
								getOnsetSystem().writeLoggingMessage(Level.FINEST, strResponse);
							}
							return nBufferCount;
						}
					}
				}
			}

			// Logging function to internal data array
			getOnsetSystem().writeLoggingMessage("Read Timed out without 0xFD (" + m_strIPAddress + ":" + m_iPortNumber + ")");
			if(getOnsetSystem().getLogMessageLevel() == Level.FINEST) {
				String strResponse = "";
				for(int i = 0; i < nBufferCount; i++) {
					if(i % 16 == 0)
						strResponse += "\n";
					String strData = Integer.toHexString(byBuffer[i] & 0xFF).toUpperCase();
					if(strData.length() < 2)
						strData = "0" + strData;
					strResponse += "0x" + strData + " ";
				}
				getOnsetSystem().writeLoggingMessage(Level.FINEST, strResponse);
            }
		} catch(Exception e) {
			getOnsetSystem().writeLoggingMessage("IO Exception in readBytes " + m_strIPAddress + ":" + m_iPortNumber);
			e.printStackTrace();
			return -1;
		}

		return nBufferCount;
	}

	/**
	 * Method to write data to the communication port on the device.
	 * @param byBuffer buffer storing the data to write to the device.
	 * @param numToWrite number of bytes to write to the device.
	 * @return the number of bytes written to the device.
	 */
	@Override
	public int writeBytes(byte[] byBuffer, int numToWrite) {
		boolean bOpened = true;

		// If the socket is null, then attempt to reopen the port.
		if(m_socket == null) {
			try {
				// A null socket triggers a reopen; the port name and baud rate are passed only to
				// fit the signature.
				bOpened = open(getCommPortName(), m_iCurrentBaudRate);

				if(bOpened == false) {
					return 0;
				}
			} catch(Exception ecomm) {
				m_iCurrentBaudRate = 38400;
				return 0;
			}
	  	}

	  	try {
			m_outputPort.write(byBuffer, 0, numToWrite);

			if(getOnsetSystem().getLogMessageLevel() == Level.FINEST) {
				String strPacketData = "OConnectOSERTCP: Writing to " + m_strIPAddress + ":" + m_iPortNumber + " - ";
	  	    	for(int nIndex = 0; nIndex < numToWrite; nIndex++) {
	  	    		String strData = Integer.toHexString(byBuffer[nIndex] & 0xFF).toUpperCase();
	  	    		if(strData.length() < 2)
	 	           		strData = "0" + strData;
	  	    		strPacketData = strPacketData + strData + " ";
	       		}
	       		getOnsetSystem().writeLoggingMessage(strPacketData);
			}
			return numToWrite;
		} catch(IOException e) {
			getOnsetSystem().writeLoggingMessage("I/O exception on write " + m_strIPAddress + ":" + m_iPortNumber +", " + e.toString());
			return 0;
		}
	}

	/**
	 * Method to change the speed of the communication. Does nothing for TCP connections.
	 * @param newSpeed This parameter is not used.
	 */
	@Override
	public void setSpeed(int newSpeed) {
		// Do nothing...
	}

	/**
	 *  This variant of transmitCommand() is not implemented; it logs a message and returns false.
	 *  @param command The command packet to send to the Logger.
	 *  @param cr This parameter is not used.
	 *  @param timeout This parameter is not used.
	 *  @param log This parameter is not used.
	 *  @return always <code>false</code>.
	 */
	@Override
	public boolean transmitCommand(byte[] command, byte[] cr, int timeout, short log) {
	    getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectOSERTCP: This variant of transmitCommand() not implemented");
		return false;
	}

	/**
	 *  This method calls the transmitCommand() method with default values.
	 *  @param command The command packet to send to the logger
	 *  @param iRetries Number of times to try to send command to logger
	 *  @param timeout This parameter is not used.
	 *  @param log This parameter is not used.
	 *  @return <code>true</code> if successful.
	 */
	@Override
	public boolean transmitCommand(byte[] command, int iRetries, int timeout, int log) {

		// Retries, back-off and timeout are fixed here, and the messenger is built on a new,
		// unseen label, so the caller cannot cancel.
		return transmitCommand(command, iRetries, 0, 2, new OMessenger(new JLabel()));
	}

	/**
	 * Method to send a command to a device. The command is tried at most twice; the wait for a
	 * response uses the "network_timeout" preference.
	 * @param command byte buffer storing the command to send to the device.
	 * @param iRetries this parameter is not used.
	 * @param backOffTime this parameter is not used.
	 * @param timeout this parameter is not used.
	 * @param objMessenger a reference to a OMessenger object to send status to if necessary.
	 * @return <code>true</code> if successful.
	 */
	@Override
	public boolean transmitCommand(byte[] command, int iRetries, int backOffTime, int timeout, OMessenger objMessenger) {
		// Simple variables
		int nIndex;

		// The response wait comes from the network_timeout preference; the timeout argument is
		// ignored.
		int timeoutnet = getOnsetSystem().getMilebexFrame().getPreferences().getInt("network_timeout", PreferencesDialog.iNETWORK_TIMEOUT);

		// Initialize array and variables
		m_iLastStatus = 0;

		// The stuffed packet is built once and sent unchanged on both attempts.
		int PacketLen = constructCommandString(command);

		// Try the command up to two times
		nIndex = 0;
		while(nIndex < 2) {
			m_iReadSize = 0;
			if (nIndex > 0) {
				getOnsetSystem().writeLoggingMessage("Retrying Command");
			}

			// m_iReadSize was just set to 0, so this condition is never true; the unconditional
			// flush below is what clears stale input.
			if(nIndex > 0 & m_iReadSize > 0) {
				flush();
			}

			// Flush the input stream before each new attempt to send a command
			flush();

			// Check to see if the user has canceled detection.
			if(objMessenger.getWorkerQuit() == true) {
				getOnsetSystem().writeLoggingMessage("OConnectTCPOSER: User canceled device scan " + m_strCommPortName);
				return false;
			}

			m_bFoundEOF = false;
			m_bFoundBOF = false;

			int iBytesWritten = writeBytes(m_byLoggerCmdStuffed, PacketLen);
			if(iBytesWritten <= 0) {
				nIndex++;
				continue;
			} else {

				// Time-out process for waiting for Logger response
				long lTimeout = Calendar.getInstance().getTimeInMillis() + (long) timeoutnet;

				while(Calendar.getInstance().getTimeInMillis() < lTimeout) {
					if(objMessenger.getWorkerQuit() == true) {
						getOnsetSystem().writeLoggingMessage("OConnectTCPOSER: User canceled device scan " + m_strCommPortName);
						return false;
					}
                    try { Thread.sleep(100);
                    } catch (InterruptedException e) { e.printStackTrace(); }

					int iDataAvailable = dataAvailable();

					if(iDataAvailable > 0) {

						// Search for the 0xC0 character, which indicates the start of a new packet
						if(m_bFoundBOF == false) {
							for(int i = 0; i < iDataAvailable; i++) {
								byte c;
								try {
									c = m_buffInput.readByte();
								} catch (IOException e) {
									e.printStackTrace();
									break;
								}
								if(c == (byte) 0xC0) {
									m_objResponseData.m_byLoggerData[0] = c;
									m_iReadSize = 1;
									m_bFoundBOF = true;
									// available() is re-read because the loop above consumed
									// bytes; the old count would over-ask read(), which then
									// returns -1.
									iDataAvailable = dataAvailable();
									break;
								}
							}
						}

						if(m_bFoundBOF & iDataAvailable > 0) {
							m_iReadSize += read(m_objResponseData.m_byLoggerData, m_iReadSize, iDataAvailable);

							if(m_bFoundEOF) {
								break;
							}

    	                    // Reset the time-out time
    	                    lTimeout = System.currentTimeMillis() + (long) timeoutnet;
                        }
					}
				}

				if(m_iReadSize > 0) {

					// A result of 0 or less counts as a failed attempt and triggers a retry.
					int iSizeAfterCommandCheck = filterCommandResponse(m_objResponseData.m_byLoggerData, m_iReadSize);

					// Response was bogus, retry command
					if(iSizeAfterCommandCheck <= 0) {
						nIndex++;
						continue;
					}

					m_iReadDataLength = byteUnStuff(iSizeAfterCommandCheck);

					if(checkExpectedCommand() == false) {
						nIndex++;
						continue;
					}

					if(checkCRC(m_objResponseData.m_byLoggerData, m_iReadDataLength) == true) {
						// Save off the data structure
						try {
							// Response data starts at offset 4 of the unstuffed buffer.
							m_objResponseData.setResponseLength(preprocResponseData(m_objResponseData.m_byLoggerData, 4, m_iReadDataLength));
						} catch(Exception ex) {
							// If an exception was thrown in preprocResponseData, clear the response
							// and return false.
							m_objResponseData.setResponseLength(0);
							flush();
							// Returns at once with status 2042; there is no retry after a
							// preprocessing failure.
							m_iLastStatus = 2042;
							return false;
						}

						// nIndex counts earlier failed attempts, so a success on the second try
						// adds 1 to the retry statistics.
						m_iRetries += nIndex;
						m_iCommands++;
						m_iLastStatus = 0;
						return true;
					} else {
						// CRC error: double the network timeout for the next attempt
						m_iLastStatus = 2080;
						// Doubles only while at or below 1600 ms, so the timeout can grow to at
						// most 3200 ms, for example 800 to 1600 to 3200; a CRC failure on the
						// second attempt has no later attempt to use it.
						if(timeoutnet <= 200 * 2 * 2 * 2) {
							timeoutnet = timeoutnet << 1;
						}
					}
				} else {
					// Time Expired waiting for response code...
					getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectTCPOSER: Command timeout exceeded on " + m_strIPAddress);
				}
			}
			nIndex++;
		}

		//  Update statistics
		m_iRetries += nIndex;
		m_iCommands++;
		// A status already set by a failed CRC (2080) is kept; 2014 is used only when no attempt
		// set a status.
		if(m_iLastStatus == 0) {
			m_iLastStatus = 2014;
		}

		flush();

		return false;
	}

	/**
	 * Method to get the status of the IO subsystem.
	 * @return status code of the IO subsystem.
	 */
	@Override
	public int getIOStatus() {
		return 0;
	}

	/**
	 * Method to set the mark for the buffered input stream.
	 * @param readLimit maximum number of characters in the input stream scanned to get to the mark.
	 */
	@Override
	public void mark(int readLimit) {
		m_buffInput.mark(readLimit);
	}

	/**
	 * Method to reset the mark to the last reader mark set in the buffered input stream.
	 */
	@Override
	public void reset() {
		try {
			m_buffInput.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to read data from the device.  This method stops at the 0xFD character
	 * in the communication stream.
	 * @param byBuffer buffer to store the data read from the device.
	 * @param off offset in the buffer to start placing data in.
	 * @param maxRead maximum number of bytes to read.
	 * @return the number of bytes read from the device.
	 */
	@Override
	public int read(byte[] byBuffer, int off, int maxRead) {
		// Buffering variables
		int nBufferCount = 0;

		try {
			// Returns -1, not 0, when fewer than maxRead bytes are buffered or maxRead is not
			// positive; transmitCommand adds this result to m_iReadSize, so a -1 lowers the
			// running count.
			if(dataAvailable() < maxRead || maxRead <= 0) {
				return -1;
			}

			// The 2000-byte mark limit covers the at most 512 bytes read below, so reset() can
			// always return here.
			m_buffInput.mark(2000);

			// Limit each read to 512 bytes
			if(maxRead > 512)
				maxRead = 512;

			nBufferCount += m_buffInput.read(byBuffer, off, maxRead);

			if(nBufferCount > 0) {
				// Scan byBuffer for the 0xFD character
				int nFDPlace = -1;
				int iScanPointer = 0;
				for(iScanPointer = off; iScanPointer < off + nBufferCount; iScanPointer++) {
					if(byBuffer[iScanPointer] == (byte) 0xFD) {
						nFDPlace = iScanPointer;
						break;
					}
				}

				// A 0xFD before the last byte read means bytes past the packet end were consumed;
				// the stream is rewound to the mark and only up to and including the 0xFD is read
				// again. The re-read goes to off, and the count returned is the number of bytes
				// from off up to and including the 0xFD.
				if(nFDPlace >= 0 && nFDPlace != nBufferCount + off - 1) {
					getOnsetSystem().writeLoggingMessage("We've read too much!");
					m_buffInput.reset();
					nBufferCount = m_buffInput.read(byBuffer, off, nFDPlace - off + 1);

					String strResponse = "";
					for(int i = 0; i < nBufferCount; i++) {
						if(i % 16 == 0)
							strResponse += "\n";
						String strData = Integer.toHexString(byBuffer[i] & 0xFF).toUpperCase();
						if(strData.length() < 2)
							strData = "0" + strData;
						strResponse += "0x" + strData + " ";
					}
					getOnsetSystem().writeLoggingMessage(Level.FINEST, strResponse);
					m_bFoundEOF = true;
					return nBufferCount;
				} else if(nFDPlace >= 0) {
                    String strResponse = "Read:";
                    for(int i = 0; i < nBufferCount; i++) {
                        if(i % 16 == 0)
                            strResponse += "\n";
                        String strData = Integer.toHexString(byBuffer[i] & 0xFF).toUpperCase();
                        if(strData.length() < 2)
                            strData = "0" + strData;
                        strResponse += "0x" + strData + " ";
                    }
                    getOnsetSystem().writeLoggingMessage(Level.FINEST, strResponse);
					m_bFoundEOF = true;
					return nBufferCount;
				} else {
					m_bFoundEOF = false;
					return nBufferCount;
				}
			}
		} catch(Exception e) {
			getOnsetSystem().writeLoggingMessage("IO Exception in readBytes " + m_strIPAddress + ":" + m_iPortNumber);
			e.printStackTrace();
		}
		m_bFoundEOF = false;
		return -1;
	}
}
