/*
 * Drives a serial port through a local port object, with an input stream, an output stream and a
 * buffered input stream layered on top of it. open builds the port and its streams, then registers
 * this connection with the system object. writeBytes discards pending input before each send, and
 * reads go through the buffered stream. close flushes and closes everything, then nulls m_serPort.
 * That null is what isOpen checks and what makes writeBytes reopen the port on its next call, so
 * setSpeed only has to store the rate and close.
 */
package RalreVan.connect;

import Milebex.OSwingUtilities;

import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

/** Object to establish a connection with a device based on the
 * HOBOtalk protocol using the Serial.io serial port objects.
 */

public class OConnectSerialHT extends OConnectHOBOtalk
	{
	protected File m_fCommPortIn;
	protected File m_fCommPortOut;
	
	/**
	 * m_buffInput wraps m_inputPort, which wraps m_serPort; flush replaces both input wrappers
	 * without reopening the port.
	 */
	protected InputStream m_inputPort;
	protected OutputStream m_outputPort;
	protected BufferedInputStream m_buffInput;

	/**
	 * Null means closed; close, flush, isOpen and writeBytes all branch on it.
	 */
	protected SerialPortLocal m_serPort;

	
	/**
	 * Only records the port name, response object and system object; no port is opened here.
	 */
	public OConnectSerialHT(OResponseData responseData,
							OnsetSystem onsetSys,
							String strCommPortName)
		{
		super(strCommPortName);

		this.m_objResponseData = responseData;
		
		setOnsetSystem( onsetSys);
		}



	/** Closes the serial port */

	public void close()
		{
		// Returning early here lets close be called repeatedly, as setSpeed and open do.
		if ( m_serPort == null)
			return;
		
		getOnsetSystem().writeLoggingMessage("Closing Port (" + m_strCommPortName + ")");
		try
			{
			m_serPort.rxFlush();    // flush the port
			m_serPort.close();
			m_buffInput.close();
			m_inputPort.close();
			m_outputPort.close();
			
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Closed the connection (" + 
					m_strCommPortName + ")");
			}
		catch( Exception ex)
			{
			getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Exception thrown from close " + m_strCommPortName);
            OSwingUtilities.printStackTrace(ex, getOnsetSystem());
            getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Closing again " + m_strCommPortName);
            // The whole close sequence is retried once; a second failure is only logged.
            try
            	{
                m_serPort.rxFlush();    // flush the port
                m_serPort.close();
                m_buffInput.close();
                m_inputPort.close();
                m_outputPort.close();
                getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Closed the connection (" +
                		m_strCommPortName + ")");
            	}
            catch( Exception ex2)
            	{
            	getOnsetSystem().writeLoggingMessage("OConnectPCOSER: Exception thrown again from close " +
            			m_strCommPortName);
            	OSwingUtilities.printStackTrace(ex, getOnsetSystem());
            	}
			}
		
		// Cleared whether or not the closes succeeded, so isOpen reports false afterwards and
		// writeBytes reopens the port.
		m_serPort = null;
		}



	/** Flushes the serial port I/O buffers. */

	public void flush()
    	{
		// Counted even when the port is closed.
		m_iFlushes++;
		
		if (m_serPort == null) 
			return;
		
		try
			{
			m_serPort.rxFlush();

			// Building new stream objects drops any bytes the old buffered stream had read ahead.
			m_inputPort = new SerInputStream( m_serPort);			
			m_buffInput = new BufferedInputStream(m_inputPort);
			}
		catch( IOException ex)
			{
			// On failure the port is reopened by its device name; open closes the current port
			// first.
			open( m_serPort.getDevName(), getSpeed());
			getOnsetSystem().writeLoggingMessage("IOException caught in flush " + m_strCommPortName);
			}

    	}


    public int getIOStatus()
        {
        return 0;
        }


	/** Open a serial port with the given port name.
	 * The port is always configured for the same fixed bit rate;
	 * the requested baud rate is not used.
	 * 
	 * @param strCommPortName the name of the port to open.
	 * @return true if successfully opened, false otherwise.
	 */
	
	public boolean open(String strCommPortName, int baudRate)
		{
		// One port per object: any existing port is closed before a new one is built.
		if (m_serPort != null)
			close();
		
		try
			{
			SerialConfig scfg = new SerialConfig( strCommPortName);
			
			scfg.setDataBits(3);
			scfg.setStopBits(0);
			scfg.setParity(0);
			scfg.setBitRate(11);
			scfg.setRxLen(512);
			
			m_serPort = new SerialPortLocal(scfg);
			
			m_serPort.setBitRate(11);
	        m_serPort.setTimeoutRx(100);

	        m_inputPort = new SerInputStream(m_serPort);
	        m_outputPort = new SerOutputStream( m_serPort);
			
	        // Reads, available, mark and reset all go through this buffer.
	        m_buffInput = new BufferedInputStream( m_inputPort);

				
			// Registration happens only once every stream exists; any exception before this
			// returns false.
			getOnsetSystem().setObjConnect(this);
	        return (true);
			}
		catch (Exception ex)
			{
			getOnsetSystem().writeLoggingMessage("Error opening port" + m_strCommPortName);
	        return false;
			}
	    }
	
	public boolean isOpen()
		{
		if ( m_serPort != null)
			return true;
		return false;
		}
	
	/**
	 * Any exception yields 0, including the null buffered stream before the first open.
	 */
	public int	dataAvailable()
		{
		try
			{
			return ( m_buffInput.available());
			}
		catch( Exception ex)
			{
			getOnsetSystem().writeLoggingMessage("Exception caught in dataAvailable()" + m_strCommPortName);
			return 0;
			}
		}
	
	public int readBytes( byte[] cBuf, int iOffset, int iBytesReq)
		{
		int iBytesRead = 0;
		// Caps the request at what is buffered so the read does not wait. For example, a request
		// for 10 bytes with 4 available reads at most 4, and with none available it reads 0.
		if ( dataAvailable() < iBytesReq)
			iBytesReq = dataAvailable();
		
		try
			{
			iBytesRead = m_buffInput.read(cBuf, iOffset, iBytesReq);	
			}
		catch(IOException ex)
			{
			// A failed read is printed and reported as 0 bytes.
			ex.printStackTrace();
			}
		return iBytesRead;
		}


	public int writeBytes(byte[] cBuf, int iLen)
		{
		if ( m_serPort == null)
			{
			try
				{
				// The port is opened lazily with the stored rate. If that throws, the rate is
				// reset to 38400 and nothing is sent.
				if( !open(getCommPortName(), m_iCurrentBaudRate))
					return 0;
				}
			catch(Exception ex)
				{
				m_iCurrentBaudRate = 38400;
					return 0;
				}
			}
			
		try
	        {
			// Pending input is discarded so later reads see only what arrives after this command.
			m_serPort.rxFlush();	// flush the port
			
			m_outputPort.write(cBuf, 0, iLen);

			// Debugging code start
			if ( getOnsetSystem().getLogMessageLevel() == Level.FINEST)
				{
				String strCmd;
				String strHexChar;
	 			strCmd = "OConnectPCOSER: Writing to " + m_strCommPortName + " - ";
	 			for (int i = 0; i < iLen; i++)
	 				{
	 				// Each byte becomes two uppercase hex digits; -1 masks to 255 and prints "FF",
	 				// and 5 is padded to "05".
	 				strHexChar = Integer.toHexString(cBuf[i] & 0xFF).toUpperCase();
	 				if( strHexChar.length() < 2)
	 					strHexChar = "0" + strHexChar;
	 				strCmd += strHexChar + " ";
	 				}
	 			getOnsetSystem().writeLoggingMessage( strCmd);
	 			//Debugging Code end
				}

	        // Reports the full length as sent; only an IOException gives 0.
	        return iLen;
	        }
	        
	    catch (IOException ex)
	        {
	    	getOnsetSystem().writeLoggingMessage("I/O exception on write " + m_strCommPortName + ", " + ex.toString());
	        return 0;
	        }
	    }	
	
	public void setSpeed( int iBravoBitRate)
		{
		// Closing forces the next writeBytes to reopen the port.
		m_iCurrentBaudRate = iBravoBitRate;
		close();
		}
	
	public boolean transmitCommand( byte[] cCommand, byte[] cReply, int iReplyLength, short sWaitON)
		{
		// Both transmitCommand variants only log at FINER and return false.
		getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectSerialHT: This variant of transmitCommand() not implemented");
		return false;
		}
	
	public boolean transmitCommand( byte[] cCommand, int iOffset, int iLen, int iParam2)
		{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "OConnectSerialHT: This variant of transmitCommand() not implemented");
		return false;
		}
	
	
	// InputStream methods - passed along to the BufferedInputStream.
	public void mark( int iMkrLoc)
		{
		m_buffInput.mark(iMkrLoc);
		}
	
	public void reset()
		{
		try
			{
			// An IOException from reset, such as one with no valid mark, is printed and ignored.
			m_buffInput.reset();
			}
		catch( IOException ex)
			{
			ex.printStackTrace();
			}
		}
	
	public int read( byte[] cBuf, int iOffset, int iLen) throws IOException
		{
		// Unlike readBytes, the length is not capped and exceptions propagate to the caller.
		return m_buffInput.read(cBuf, iOffset, iLen);
		}

	}
