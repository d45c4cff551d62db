package RalreVan.connect;

import Milebex.OSwingUtilities;

import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.File;
import java.io.IOException;

/**
 * Serial link to a device over a local serial port; reads are framed by a 0xFD terminator byte.
 */
public class OConnectPCOSER extends OConnectOSER 
{
	protected File m_fCommPortIn;
	protected File m_fCommPortOut;

	protected java.io.InputStream m_inputPort;
	protected java.io.OutputStream m_outputPort;
	protected java.io.BufferedInputStream m_buffInput;
	protected SerialPortLocal m_serPort;

	/**
	 * 
	 * @param objResponseData
	 * @param onsetSystem
	 * @param commPort The name of the comm port
	 */
	public OConnectPCOSER(OResponseData objResponseData, OnsetSystem onsetSystem, 
			String commPort)
	{
		super(commPort);
		this.m_objResponseData = objResponseData;
		setOnsetSystem(onsetSystem);		
		// The DataRate system property replaces the inherited rate, so later reopens through
		// writeBytes use it too; a non-numeric value throws NumberFormatException from the
		// constructor.
		if(System.getProperty("DataRate")!=null)m_iCurrentBaudRate =Integer.parseInt(System.getProperty("DataRate"));
	}

	/* (non-Javadoc)
	 * @see RalreVan.connect.OConnect#close()
	 */
	public void close()
	{
		// if there's a serial port that's open
		if (m_serPort != null)
		{
			// The port is torn down once, and a second time if the first attempt throws, so a
			// partly closed port still gets released; m_serPort is cleared either way.
			getOnsetSystem().writeLoggingMessage("Closing Port (" + this.m_strCommPortName + ")");
			
			try
			{
				this.m_serPort.rxFlush();
				m_serPort.close();
				m_buffInput.close();
				m_inputPort.close();
				m_outputPort.close();				
				getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Closed the connection (" + this.m_strCommPortName + ")");
			} catch (Exception e)
			{
				getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Exception thrown from close " + this.m_strCommPortName );				
				OSwingUtilities.printStackTrace(e,getOnsetSystem());
				getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Closing again " + this.m_strCommPortName );				

				try
				{
					this.m_serPort.rxFlush();
					m_serPort.close();
					m_buffInput.close();
					m_inputPort.close();
					m_outputPort.close();				
					getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Closed the connection (" + this.m_strCommPortName + ")");
				} catch (Exception e1) {
					getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Exception thrown again from close " + this.m_strCommPortName);				
					OSwingUtilities.printStackTrace(e,getOnsetSystem());
				}

			}
		}
		
		// Clearing the reference is what isOpen and writeBytes rely on to notice the port is
		// closed and reopen it.
		m_serPort = null;
		return;
	}
	
	/**
	 * Discards received bytes and rebuilds the input streams, so any mark set on the old buffered
	 * stream is lost.
	 */
	public void flush()
	{
		m_iFlushes++;
		if (m_serPort!=null)
		{
			try {
				m_serPort.rxFlush();
				m_inputPort = new SerInputStream(m_serPort);
				m_buffInput = new java.io.BufferedInputStream(m_inputPort);					
			} catch (IOException e) {
				// If the flush fails, the port is reopened on the same device at the current
				// speed.
				this.open(m_serPort.getDevName(),getSpeed());
				getOnsetSystem().writeLoggingMessage("OConnectPCOSER: IOException caught in flush " + this.m_strCommPortName);		
			}
		} 
	}

	/* (non-Javadoc)
	 * @see RalreVan.connect.OConnect#getIOStatus()
	 */
	public int getIOStatus()
	{
		return 0;
	}
	
	/**
	 * Closes any current port first, then opens commPort with 3/0/0 data, stop and parity codes
	 * and a read length of 512; returns false on any exception.
	 */
	public boolean open(String commPort, int requestedSpeed)
	{
		if (m_serPort!=null) close();
		
		try
		{
			// The DataRate system property overrides the requested bit rate
			int bitRate = requestedSpeed;
			
			// The property wins over requestedSpeed here as well as in the constructor.
			if(System.getProperty("DataRate")!=null)bitRate =Integer.parseInt(System.getProperty("DataRate"));
			
			// Create a new serial configuration object.
			final SerialConfig config = new SerialConfig(commPort);

			config.setDataBits(3);
			config.setStopBits(0);
			config.setParity(0);

			config.setBitRate(bitRate);

			// Limit read length
			config.setRxLen(512);

			// Create a new serial port instance.
			m_serPort = new SerialPortLocal(config);
			// Maps the bit rate to the library's rate codes; any rate other than 57600 or 115200
			// falls back to the 38400 code.
			switch (bitRate) {
				case 38400:
					m_serPort.setBitRate(9);
					break;
				case 57600:
					m_serPort.setBitRate(10);
					break;
				case 115200:
					m_serPort.setBitRate(11);
					break;
				default:
					m_serPort.setBitRate(9);					
					break;
			}
					
			// The receive timeout is set to 100.
			m_serPort.setTimeoutRx(100);
			m_inputPort = new SerInputStream(m_serPort);
			m_outputPort = new SerOutputStream(m_serPort);
			m_buffInput = new java.io.BufferedInputStream(m_inputPort);			
			
			// Registers this connection with the system only after the streams exist.
			getOnsetSystem().setObjConnect(this);
		} catch (Exception e)
		{
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Error opening port " + commPort);			
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Exception = " + e.getMessage());			
			return false;
		}

		return true;
	}
		

	/* (non-Javadoc)
	 * @see RalreVan.connect.OConnect#isOpen()
	 */
	public boolean isOpen()
	{
		if (m_serPort!=null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns 0 instead of throwing when the stream is missing or fails.
	 */
	public int dataAvailable()
	{ 
		try {
			return m_buffInput.available();
		} catch (Exception e) {
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Exception caught in dataAvailable()" + this.m_strCommPortName);
			return 0;
		}
	}

	/**
	 * Reads until a 0xFD byte arrives or iTimeout ms pass; iBytesExpected is overwritten by the
	 * count of bytes waiting.
	 */
	public int readBytes(byte[] Buffer, int iBytesExpected, int iTimeout)
	{
		try {

			long timeNow = java.util.Calendar.getInstance().getTimeInMillis();
			int iBytesRead = 0;
			// The mark lets the stream be rewound so that bytes after the first 0xFD stay unread;
			// it holds up to 2000 bytes.
			m_buffInput.mark(2000);

			while (java.util.Calendar.getInstance().getTimeInMillis()<timeNow+iTimeout) {

				// wait until the number of available bytes stops changing
				while(iBytesExpected != this.dataAvailable())
				{
					// Polls every 5 ms until two readings of the available count agree, so a burst
					// still arriving is taken whole.
					iBytesExpected = this.dataAvailable();
					try {Thread.sleep(5);} catch (Exception e){getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Sleep interrupted" + this.m_strCommPortName);}
				}

				if(iBytesExpected>0)
				{
					// One read is capped at 512 bytes.
					if (iBytesExpected > 512 ) iBytesExpected = 512; 
					// Nor more than the room left in Buffer after the bytes already read.
					if (iBytesExpected > Buffer.length - iBytesRead) iBytesExpected = Buffer.length - iBytesRead;
					iBytesRead += this.m_buffInput.read(Buffer, iBytesRead, iBytesExpected);


					if (iBytesRead > 0) {						
						int iEOFPosition = -1;
						for (int idx=0;idx < iBytesRead;idx++){
							// The search always starts at index 0, so a 0xFD from an earlier pass
							// is found again.
							if (Buffer[idx]==(byte)0xFD) {
								iEOFPosition = idx;
								break;
							}
						}

						// if an EOF was found and it's not at the end
						if ((iEOFPosition>=0) && (iEOFPosition != iBytesRead-1)){
							// Rewinds to the mark and rereads up to and including the 0xFD,
							// leaving the later bytes in the stream for the next read.
							this.m_buffInput.reset();
							int iTempRead = this.m_buffInput.read(Buffer, 0, iEOFPosition+1);
							
							 // Now we print the bytes
							if (getOnsetSystem().getLogMessageLevel() == java.util.logging.Level.FINEST)
							{
								String strRead = "";
								for(int j=0;j<iTempRead;j++)
								{
									if (j % 50 == 0) strRead = strRead +"\n";
									String str = Integer.toHexString((int)Buffer[j]&0x00FF).toUpperCase();
									if(str.length()<2) str = "0" + str;
									strRead = strRead +"0x" + str+ " ";
								}
								
								getOnsetSystem().writeLoggingMessage(java.util.logging.Level.FINEST, strRead);
							}
							
							
							return iTempRead;
						}else if (iEOFPosition>=0) {
							// if an EOF was found and it is at the end of what we read, return that number of bytes
							// They should have all been read so we don't do the reset
							
							 // Now we print the bytes
							if (getOnsetSystem().getLogMessageLevel() == java.util.logging.Level.FINEST)
							{
								String strRead = "";
								for(int j=0;j<iBytesRead;j++)
								{
									if (j % 50 == 0) strRead = strRead +"\n";
									String str = Integer.toHexString((int)Buffer[j]&0x00FF).toUpperCase();
									if(str.length()<2) str = "0" + str;
									strRead = strRead +"0x" + str+ " ";
								}
								
								getOnsetSystem().writeLoggingMessage(java.util.logging.Level.FINEST, strRead);
							}
														
							return iBytesRead;
						}
						// no EOF yet, so keep reading until the timeout is reached
					} //if (iBytesRead > 0)
				} //if(iBytesExpected>0)
			} // while under time
			// When the timeout is reached without 0xFD, the partial byte count is still returned;
			// -1 is returned only on an exception.
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Read Timed out without 0xFD (" + this.m_strCommPortName + ")");	
			
			 // Now we print the bytes
			if (getOnsetSystem().getLogMessageLevel() == java.util.logging.Level.FINEST)
			{
				String strRead = "";
				for(int j=0;j<iBytesRead;j++)
				{
					if (j % 50 == 0) strRead = strRead +"\n";
					String str = Integer.toHexString((int)Buffer[j]&0x00FF).toUpperCase();
					if(str.length()<2) str = "0" + str;
					strRead = strRead +"0x" + str+ " ";
				}
				
				getOnsetSystem().writeLoggingMessage(java.util.logging.Level.FINEST, strRead);
			}
			
			
			return iBytesRead;
		} catch (Exception e) {
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: IO Exception in readBytes" + this.m_strCommPortName);				
			e.printStackTrace();
		}				
		return -1;
	}


	public int writeBytes(byte[] Buffer, int iBytesToWrite)
	{
		// A closed port is reopened on demand at the current baud rate; 0 is returned if that
		// fails.
		if (m_serPort==null) {
			try {
				boolean bPortIsOpen = false;
				bPortIsOpen = this.open(this.getCommPortName(),this.m_iCurrentBaudRate);
				if (!bPortIsOpen) {
					return 0;
				}
			} catch (Exception e) {
				m_iCurrentBaudRate = 38400;
				return 0;
			}
		}
		try { 
			// Stale received bytes are dropped before sending, so the next read sees only the
			// reply to this write.
			m_serPort.rxFlush();
			m_outputPort.write(Buffer,0,iBytesToWrite);
			
			if(getOnsetSystem().getLogMessageLevel()== java.util.logging.Level.FINEST)
			{
				String message = "OConnectPCOSER: Writing to " + this.m_strCommPortName + " - "; 
				
				for(int j = 0; j< iBytesToWrite;j++)
				{
					String str = (Integer.toHexString((int) Buffer[j]&0x00FF ).toUpperCase());
					if(str.length()<2) str = "0" + str;
					message += str + " ";
				}
				getOnsetSystem().writeLoggingMessage(message);
			}
			
			return iBytesToWrite;
		} catch (IOException e) { 
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: I/O exception on write " + this.m_strCommPortName 
					+ ", " + e.toString());				
		}
	
		return 0;
	}

	/**
	 * 
	 * @param iBaudSpeed - the baud rate to set the port to. 
	 */
	public void setSpeed(int iBaudSpeed)
	{
		// Closing the port makes the next writeBytes reopen it at the new rate.
		this.m_iCurrentBaudRate = iBaudSpeed;
		this.close();
	}

	public boolean transmitCommand(byte[] byaCommand, byte[] byaResponse, int iAttempts, short sTimeoutMillis)
	{
		getOnsetSystem().writeLoggingMessage(java.util.logging.Level.FINER, "OConnectPCOSER: This variant of transmitCommand() not implemented");
		return false;
	}
	
	/**
	 * Checks that a port can be opened and closed again; the port is left closed.
	 */
	public static boolean testPort(String commPort)
	{
		try
		{
			// Create a new serial configuration object.
			final SerialConfig config = new SerialConfig(commPort);
			SerialPortLocal local = new SerialPortLocal(config);
			local.close();
		} catch (Exception e)
		{
			System.out.println("Error testing port" + commPort);
			return false;
		}
	
		return true;
	}

	/* (non-Javadoc)
	 * @see RalreVan.connect.OConnectOSER#mark(int)
	 */
	public void mark(int r)
	{
		this.m_buffInput.mark(r);
	}

	/* (non-Javadoc)
	 * @see RalreVan.connect.OConnectOSER#reset()
	 */
	public void reset()
	{
		try {
			this.m_buffInput.reset();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see RalreVan.connect.OConnectOSER#read(byte[], int, int)
	 */
	public int read(byte[] buff, int off, int len)
	{
		try {
			if (this.dataAvailable() < len || len <= 0) 
			{
				return -1;
			}
			

			this.m_buffInput.mark(2000);

			if(len>512) len= 512; //  Don't read more than 512 bytes

			int iBytesRead = this.m_buffInput.read(buff, off, len);	

			if (iBytesRead > 0)
			{						
				int iEOFPosition = -1;
				for (int idx=off;idx < off+iBytesRead;idx++)
				{
					if (buff[idx]==(byte)0xFD) 
					{
						iEOFPosition = idx;
						break;
					}
				}

				// if an EOF was found and it's not at the end
				if ((iEOFPosition>=0) && (iEOFPosition != iBytesRead-1+off))
				{
					this.m_buffInput.reset();
					// This reread goes to off, matching the scan, and stops at the 0xFD.
					int iTempRead = this.m_buffInput.read(buff, off, iEOFPosition+1-off);

					m_bFoundEOF = true;
					return iTempRead;
				}
				else if (iEOFPosition>=0) { 
					// if an EOF was found and it is at the end of what we read, return that number of bytes
					// They should have all been read so we don't do the reset
					m_bFoundEOF = true;
					return iBytesRead;
				} else {
					// read only the bytes received.  The rest just don't indicate that there are data available
					// If some data were previously read, a call to dataAvailable() would indicate more data available
					m_bFoundEOF = false;
					return iBytesRead;
				}
			} //if (iBytesRead > 0)
		} catch (Exception e) {
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: IO Exception in readBytes " + this.m_strCommPortName);				
			e.printStackTrace();
		}	
		m_bFoundEOF = false;
		return -1;
	}

}
