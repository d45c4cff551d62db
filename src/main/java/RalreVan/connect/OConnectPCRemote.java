/*
 * Drives a remote connection over a local serial port. openPort configures the port and builds
 * byte streams over it, writeBytes discards stale input and then sends and drains a command, and
 * readBytes gathers the reply one byte at a time until it sees 0xFD, hits its byte budget or times
 * out. The shared m_serPort field is the open state: isOpen tests it for null, close and setSpeed
 * set it to null, and writeBytes calls open with m_iCurrentBaudRate whenever it is null.
 */
package RalreVan.connect;

import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

public class OConnectPCRemote extends OConnectRemote
{
	protected File m_fCommPortIn;
	protected File m_fCommPortOut;

	protected InputStream m_inputPort;
	protected OutputStream m_outputPort;

	protected SerialPortLocal m_serPort;
	

	
	/**
	 * 
	 * @param objResponseData
	 * @param onsetSystem
	 * @param commPort The name of the comm port
	 * @param bWaitForConnected
	 */
	public OConnectPCRemote(OResponseData objResponseData, OnsetSystem onsetSystem, 
			String commPort, boolean bWaitForConnected)
	{
		super(commPort, bWaitForConnected);
		this.m_objResponseData = objResponseData;
		setOnsetSystem(onsetSystem);
	}

	/* (non-Javadoc)
	 * @see RalreVan.connect.OConnect#close()
	 */
	public void close()
	{
		// if there's a serial port that's open
		if (m_serPort != null)
		{
			System.out.println("Closing Port");
			
			try
			{
				m_serPort.close();
				// The five second pause runs only when m_bWaitForConnected is set, and it also
				// delays openPort, which closes any open port first.
				if (m_bWaitForConnected) Thread.sleep(5000); // wait 5 seconds after closing
			} catch (Exception e)
			{
				getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Exception thrown from close");				
			}
			
			// Cleared even when close threw, so isOpen reports false and the next writeBytes opens
			// the port again.
			m_serPort = null;
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Closed the connection");
		} else {
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Connection didn't need to be closed");
		}														
	}
	
	public void flush()
	{
		m_iFlushes++;
		if (m_serPort!=null)
		{
			try{
				// An IOException is ignored, so flush never reports failure to the caller.
				m_serPort.rxFlush();
			} catch (IOException e){}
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
	 * Uses rate code 9 (38400) unless 57600 or 115200 is requested.
	 */
	public boolean openPort(String commPort, int requestedSpeed)
	{
		if (m_serPort!=null) close();
		
		try
		{
			// Create a new serial configuration object.
			SerialConfig config = new SerialConfig(commPort);

			config.setDataBits(3);
			config.setStopBits(0);
			config.setParity(0);

			// The configuration always gets code 9, and the switch below sets the real code from
			// requestedSpeed; for example, 57600 gives 10, and any other speed, such as 9600,
			// falls back to 9.
			config.setBitRate(9);

			// Limit read length
			config.setRxLen(512);

			// Create a new serial port instance.
			m_serPort = new SerialPortLocal(config);
			switch (requestedSpeed) {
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
					
			// This 100 is only the starting receive timeout, because readBytes sets its own from
			// len on every call.
			m_serPort.setTimeoutRx(100);
			m_inputPort = new SerInputStream(m_serPort);
			m_outputPort = new SerOutputStream(m_serPort);
			
			getOnsetSystem().setObjConnect(this);
		} catch (Exception e)
		{
			getOnsetSystem().writeLoggingMessage("Error opening port");			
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

	public int dataAvailable(){ 
		try {
			// Any exception, including one from a stream that openPort has not yet built, is
			// reported as 0 bytes available.
			return m_inputPort.available();
		} catch (Exception e) {
			return 0;
		}
	}

	public int readBytes(byte[] buff, int off, int len)
	{
		// off is a countdown of bytes still allowed, not a buffer offset, and bytes are always
		// stored from index 0; with off = 3 and no 0xFD, the call returns 3 after the third byte,
		// and with off of 0 or less the first byte that is not 0xFD ends the read.
		int iRemaining = off;
		int iBufferIndex = 0;
		byte[] byaHolder = new byte[1];

		try
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectPCOSER: entering readBytes, iTimeout = " + len);			
						
			// len is the receive timeout applied to each getByte call.
			m_serPort.setTimeoutRx(len);

			int iTmp = 0;
			String strRead = "OConnectPCOSER: Read from port - ";
			
			while(true)
			{
				iTmp = m_serPort.getByte();
				
				if (iTmp != -1) 
				{
					byaHolder[0] = (byte)iTmp; // If we received data within the time out period

					buff[iBufferIndex] = byaHolder[0];
					iBufferIndex ++;
					iRemaining --;
					
					if(byaHolder[0]==(byte)0xFD) 
					{
						if(getOnsetSystem().getLogMessageLevel()==Level.ALL)
						{
							for(int j=0;j<iBufferIndex;j++)
							{
								if (j % 50 == 0) strRead = strRead +"\n";
								String str = Integer.toHexString((int)buff[j]&0x00FF).toUpperCase();
								if(str.length()<2) str = "0" + str;
								strRead = strRead +"0x" + str+ " ";
							}
							getOnsetSystem().writeLoggingMessage(Level.ALL, strRead);
						}
						
						// The count includes the 0xFD itself; for example, 01 02 FD returns 3.
						return iBufferIndex;  // Found 0xFD
					} else {
						if (iRemaining <= 0)
						{
							for(int j=0;j<buff.length;j++)
							{
								strRead = strRead +"0x" + (buff[j]&0x00FF) + " ";
							}
							getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Read returning without 0xFD");
							return iBufferIndex;
						}
					}
				} else {	// We didn't receive bytes within the timeout period
					getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Error - m_serPort.getByte() returned -1");
					// This returns 0 even if earlier bytes were already stored in buff, so a
					// partial reply cannot be told apart from no reply.
					return 0;
				}
			}
		}
		catch (IOException e) {
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: I/O exception on read, " + e.toString());			
			return 0;
		} catch (Exception e)
		{
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Exception on read, " + e.toString());			
			return 0;	
		}	
	}

	public int writeBytes(byte[] Buffer, int iBytesToWrite)
	{
		if (m_serPort==null) {
			try {
				boolean bPortIsOpen = false;
				bPortIsOpen = this.open(this.getCommPortName(),this.m_iCurrentBaudRate);
				if (bPortIsOpen == false) {
					return 0;
				} 
			} catch (Exception e) {
				// If open throws, the rate drops back to 38400, so the next reopen uses code 9.
				m_iCurrentBaudRate = 38400;
				return 0;
			}
		}
		try { 
			// Dropping unread input first means the next readBytes sees only the reply to this
			// command, and txDrain holds the call until the output has been passed to the port.
			m_serPort.rxFlush();
			m_serPort.putData(Buffer,0,iBytesToWrite);
			m_serPort.txDrain();
			
			if(getOnsetSystem().getLogMessageLevel()==Level.ALL)
			{
				String message="OConnectPCOSER: Writing to port - "; 
				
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
			getOnsetSystem().writeLoggingMessage("I/O exception on write, " + e.toString());			
		}
	
		return 0;
	}

	public void setSpeed(int speed)
	{
		m_iCurrentBaudRate = speed;
		// The new rate takes effect only when writeBytes later finds m_serPort null and reopens
		// the port.
		close();// Close the port for now
	}
}
