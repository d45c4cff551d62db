/*
 * Drives a macOS serial port through jSerialComm as byte streams, with a buffered input side that
 * supports mark and reset. open creates the port, wraps its streams and registers this object with
 * the shared system. close and setSpeed drop the port reference, and writeBytes reopens the port
 * on demand at the stored baud rate. readBytes and read scan for the 0xFD end flag, which is -3 as
 * a signed byte. Using a mark taken before reading, they hand back only the bytes through that
 * flag and leave the rest in the stream. isOpen reflects only whether a port reference is held.
 */
package RalreVan.connect;

import Milebex.OSwingUtilities;

import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import com.fazecast.jSerialComm.SerialPort;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.logging.Level;

public class OConnectMacOSER extends OConnectOSER
{
	protected File							m_fCommPortIn;
	protected File							m_fCommPortOut;
	protected InputStream				m_inputPort;
	protected OutputStream			m_outputPort;
	/**
	 * Wraps m_inputPort. Its mark and reset let the read methods rewind to the start of a message
	 * after finding the end flag; flush replaces it, which discards that mark.
	 */
	protected BufferedInputStream             m_buffInput;
    protected SerialPort             m_serPort;

	/**
	 * The port is not opened here; open must be called, or writeBytes will open it on first use.
	 */
	public OConnectMacOSER (OResponseData objResponseData, OnsetSystem theOnsetSystem, String strCommPortName)
	{
		super (strCommPortName);
		
		m_objResponseData = objResponseData;
		setOnsetSystem (theOnsetSystem);
	}
	
	/**
	 * Flushes and closes the port, then the three streams. If any step throws, the whole sequence
	 * is tried once more. The port reference is cleared whether or not closing succeeded, so
	 * isOpen reports false afterwards.
	 */
	public void close ()
	{
		if (m_serPort != null)
		{
			getOnsetSystem ().writeLoggingMessage ("Closing Port (" + m_strCommPortName + ")");
            
            try
           {
                                m_serPort.flushIOBuffers();
				m_serPort.closePort();
				m_buffInput.close ();
				m_inputPort.close ();
				m_outputPort.close ();

				getOnsetSystem ().writeLoggingMessage ("OConnectMacOSER: Closed the connection (" + m_strCommPortName + ")");
			}
            catch (Exception e)
			{
				getOnsetSystem ().writeLoggingMessage ("OConnectMacOSER: Exception thrown from close " + m_strCommPortName);
                                OSwingUtilities.printStackTrace(e, getOnsetSystem());

                                getOnsetSystem ().writeLoggingMessage ("OConnectMacOSER: Closing again " + m_strCommPortName);
                                try
                                {
                                    m_serPort.flushIOBuffers();
				m_serPort.closePort();
				m_buffInput.close ();
				m_inputPort.close ();
				m_outputPort.close ();

				getOnsetSystem ().writeLoggingMessage ("OConnectMacOSER: Closed the connection (" + m_strCommPortName + ")");

                                 }
                                catch (Exception e1)
                                 {
                                     getOnsetSystem ().writeLoggingMessage ("OConnectMacOSER: Exception thrown again from close " + m_strCommPortName);
                                     OSwingUtilities.printStackTrace(e, getOnsetSystem());
                                 }
			}
			
		}
		
                m_serPort = null;
	}

	/**
	 * Discards pending serial data and starts a fresh buffered stream, so bytes already buffered
	 * and any earlier mark are lost. On failure it reopens the port using its descriptive name and
	 * the current speed.
	 */
	public void flush ()  
	{
                m_iFlushes++;
                if (m_serPort != null)
		{
			try
			{
                            m_serPort.flushIOBuffers();
				m_inputPort = m_serPort.getInputStream();
				m_buffInput  = new BufferedInputStream (m_inputPort);
			}
			catch (Exception e)
			{
				open (m_serPort.getDescriptivePortName () , getSpeed ());
				
				getOnsetSystem ().writeLoggingMessage ("IOException caught in flush " + m_strCommPortName);
			}
		}
	}

	// Not implemented
	public int getIOStatus ()
	{
		return 0;
	}

	/**
	 * Any existing port is closed first, so calling open twice does not keep the earlier port.
	 * When openPort fails it returns false with the port reference null; the streams are fetched
	 * only after a successful open.
	 */
	public boolean open (String strCommPortName, int iBaudRate)
	{
		// If port already exists, then close before opening
        if (m_serPort != null)
			close ();

		try
		{
            // If openPort() fails, the port is cleared and false is returned.
            m_serPort = SerialPort.getCommPort(strCommPortName);
            m_serPort.setBaudRate(iBaudRate);
            if (!m_serPort.openPort())
            {
                m_serPort = null;
                return false;
            }


			m_inputPort = m_serPort.getInputStream();
			m_outputPort = m_serPort.getOutputStream();

			m_buffInput  = new BufferedInputStream (m_inputPort);

			getOnsetSystem ().setObjConnect (this);

			return true;
		}
		catch (Exception e)
		{
			getOnsetSystem ().writeLoggingMessage ("Error opening port" + m_strCommPortName);

			return false;
		}
	}
	
	public boolean isOpen ()
	{
                if (m_serPort != null)
                    return true;
		return false;
	}
	
	/**
	 * Counts only the bytes the buffered stream can deliver without blocking. Any exception,
	 * including the NullPointerException from a stream not yet created, yields 0.
	 */
	public int dataAvailable ()
	{
		try
		{
			return (m_buffInput.available ());
		}
		catch (Exception e)
		{
			getOnsetSystem ().writeLoggingMessage ("Exception caught in dataAvailable()" + m_strCommPortName);
		}

		return 0;
	}
	
	/**
	 * Fills baCharacters from index 0 until a message ending in the end flag is complete or
	 * iTimeout milliseconds pass. Returns the count through the flag, the partial count on
	 * timeout, or -1 on an exception. iByteCount only seeds the first stability check.
	 */
	public int readBytes (byte[] baCharacters, int iByteCount, int iTimeout)
	{
		try
        {
	        // Determine end time...
		    long lEndTime =  Calendar.getInstance ().getTimeInMillis () + iTimeout;
		    int l_character;
		    int iCharactersToRead = iByteCount;
		    int iCharactersAlreadyRead = 0;
		       // The mark records the position before this call reads anything, so a later reset
		       // returns there; it stays valid for up to 2000 bytes read after it.
		       m_buffInput.mark (2000);

		     // Read bytes until we read the end flag character or we timeout.
		    while (lEndTime > Calendar.getInstance ().getTimeInMillis ())
		    {
		        // Wait until the number of available bytes stops changing.
		        while (iCharactersToRead != dataAvailable ())
		        {
		            // The loop exits only when two checks 5 ms apart see the same available count,
		            // so a message still arriving is not cut short.
		            iCharactersToRead = dataAvailable ();
		                // Sleep 5 milliseconds on the read thread.
		                try
		                {
		                    Thread.sleep (5);
		                }
		                catch (java.lang.InterruptedException e)
		                {
    					  getOnsetSystem ().writeLoggingMessage ("Sleep interrupted" + m_strCommPortName);
		                }
		           }

		        // Read the minimum of what we expected to read or the max buffer size.
		        if (iCharactersToRead > 0)
		        {
		            // Each read is capped at 512 bytes and at the space left in baCharacters. Once
		            // the buffer is full the read asks for zero bytes, so without an end flag the
		            // call runs until the timeout.
		            if (iCharactersToRead > 512)
		            {
		                iCharactersToRead = 512;
		            }
		            if (iCharactersToRead > baCharacters.length - iCharactersAlreadyRead)
		            {
		                iCharactersToRead = baCharacters.length - iCharactersAlreadyRead;
		            }
		            // Read the data into the passed in buffer
		            iCharactersAlreadyRead += (m_buffInput.read (baCharacters, iCharactersAlreadyRead, iCharactersToRead));
		            // Look for the $FD end character, or until all buffer characters have been analyzed. 
		            if (iCharactersAlreadyRead > 0)
		            {
		                l_character = -1;
		                for (int i = 0; i < iCharactersAlreadyRead; i++)
		                {
		                    if (baCharacters[i] == -3)
		                    {
		                        l_character = i;
		                        break;
		                    }
		                }
		                // If we found the end flag character, then reset the buffer to the
		                // start of this message, and then read in the remaining bytes in
		                // the message.
		                if ((l_character >= 0) && (l_character != (iCharactersAlreadyRead - 1)))
		                {
		                    // Rewinds to the mark and rereads only through the flag. With 10 bytes
		                    // read and the flag at index 5, 6 bytes are returned and the 4 after
		                    // the flag stay buffered for the next read.
		                    m_buffInput.reset ();
		                    iCharactersAlreadyRead = m_buffInput.read (baCharacters, 0, (l_character + 1));
		                    if (getOnsetSystem ().getLogMessageLevel () == Level.FINEST)
		                    {
					  // Hex dump for FINEST logging: each byte is written as 0x plus two uppercase
					  // digits, with a line break before every 50th byte.
					  String strOutput = "";
                       for (int i = 0; i < iCharactersAlreadyRead; i++)
		                       {
		                            if (i % 50 == 0)
	                             		strOutput = strOutput + "\n";
			                        String strHex = Integer.toHexString (baCharacters [i] & 0xFF);
				    	                strHex = strHex.toUpperCase ();
				         		if (strHex.length () < 2)
							      strHex = "0" + strHex;
			                  strOutput = strOutput+ "0x" + strHex + " ";
		                     }
		                      getOnsetSystem ().writeLoggingMessage (Level.FINEST, strOutput);
		                    }
		                    return (iCharactersAlreadyRead);
		                }
		                // If we found the end flag character, return the count.
		                else if (l_character >= 0)
		                {
		                    if (getOnsetSystem ().getLogMessageLevel () == Level.FINEST)
		                    {
					   String strOutput = "";

		                      for (int l_i = 0; l_i < iCharactersAlreadyRead; l_i++)
		                      {
		                          if (l_i % 50 == 0)
	                             strOutput = strOutput + "\n";
			                    String strHex = Integer.toHexString (baCharacters [l_i] & 0xFF);
				    	          strHex = strHex.toUpperCase ();
				         		  if (strHex.length () < 2)
							        strHex = "0" + strHex;
			                  strOutput = strOutput+ "0x" + strHex + " ";
		                      }
		                      getOnsetSystem ().writeLoggingMessage (Level.FINEST, strOutput);
		                    }
		                    return (iCharactersAlreadyRead);     
		                }
		        	} // if characters already read
		        }
		    }
		    // Reached when the deadline passes without a complete message. The partial count is
		    // returned, and it is 0 when nothing arrived.
		    getOnsetSystem ().writeLoggingMessage ("Read Timed out without 0xFD (" + m_strCommPortName + ")");
		   if (getOnsetSystem ().getLogMessageLevel () == Level.FINEST)
		   {
			    String strOutput = "";

		        for (int i = 0; i < iCharactersAlreadyRead; i++)
		        {
		            if (i % 50 == 0)
	             	strOutput = strOutput + "\n";
			     String strHex = Integer.toHexString (baCharacters [i] & 0xFF);
				     strHex = strHex.toUpperCase ();
				     if (strHex.length () < 2)
					      strHex = "0" + strHex;
			 		 strOutput = strOutput+ "0x" + strHex + " ";
		        }
		        // Dump logged message to capture the bytes read to this point.
		         getOnsetSystem ().writeLoggingMessage (Level.FINEST, strOutput);
		  		}
		    return iCharactersAlreadyRead;
		    } catch (Exception e)
		    {
		        getOnsetSystem ().writeLoggingMessage ("IO Exception in readBytes" + m_strCommPortName);
		        e.printStackTrace ();
		        return -1;
		    }
	}
	
	/**
	 * When no port is held, opens one at m_iCurrentBaudRate. If opening fails it returns 0, and if
	 * opening throws it also resets the stored rate to 38400. Otherwise it returns iDataLength, or
	 * 0 if the write throws.
	 */
	public int writeBytes (byte[] baData, int iDataLength)
	{
                boolean fFail = false;
		if (m_serPort == null)
        {	try
          	{
                fFail = (!open (getCommPortName (),m_iCurrentBaudRate));
            }
            catch (Exception e)
            {
            	m_iCurrentBaudRate = 38400;
                fFail = true;
            }
          	if (fFail)
            {
           		return 0;
                
            }
                }

		try
		{	
                            // Clearing the serial buffers before writing drops any unread input,
                            // so a reply read after this write is not mixed with earlier bytes.
                            m_serPort.flushIOBuffers();
			m_outputPort.write (baData, 0, iDataLength);

			if (getOnsetSystem ().getLogMessageLevel () == Level.FINEST)
			{
				String strString = "OConnectPCOSER: Writing to " + m_strCommPortName + " - ";
		
				for (int i = 0; i < iDataLength; i++)
				{
                    		String	strHex = Integer.toHexString (baData[i] & 0xFF);
                    		strHex = strHex.toUpperCase ();
                    		if (strHex.length () < 2)
						strHex = "0" + strHex;
					strString = strString + strHex + " ";
				}

				getOnsetSystem ().writeLoggingMessage (strString);
			}

			return iDataLength;
		}
		catch (java.io.IOException ioe)
		{
			getOnsetSystem ().writeLoggingMessage ("I/O exception on write " + m_strCommPortName + ", " + ioe.toString ());

			return 0;
		}
	}

	/**
	 * Only stores the rate and closes the port; the next writeBytes reopens it at the new rate.
	 */
	public void setSpeed (int iSpeed)
	{
		m_iCurrentBaudRate = iSpeed;
		close ();
	}
	 
	public boolean transmitCommand (byte[] baCommand, byte[] baResponse, int iTimeout, short wRetries)
	{
		getOnsetSystem ().writeLoggingMessage (Level.FINER, "OConnectMacOSER: This variant of transmitCommand() not implemented");
		return false;
	}

	public void mark (int iReadAheadLimit)
	{
			m_buffInput.mark (iReadAheadLimit);
	}

	/**
	 * Returns to the last mark. If the mark is no longer valid, for example after reading past its
	 * limit, the IOException is printed and the position stays where it was.
	 */
	public void reset ()
  {
    try
  		{
		      m_buffInput.reset ();
		  }
  		catch (java.io.IOException ioe)
  			{
			    ioe.printStackTrace ();
			  }
  }

	/**
	 * Single-pass counterpart of readBytes. It reads at iOffset only when at least
	 * iCharactersToRead bytes are already available, caps the read at 512, and records in
	 * m_bFoundEOF whether the end flag was seen. Returns -1 when too few bytes are available, when
	 * nothing is read, or on an exception; the first case leaves m_bFoundEOF unchanged.
	 */
	public int read (byte [] baCharacters, int iOffset, int iCharactersToRead)
	{
	  try
	  {
	      if (dataAvailable () >= iCharactersToRead && iCharactersToRead > 0)
	      {
	          int	iCharactersAlreadyRead = 0;
	          m_buffInput.mark (2000);
	          // Read the minimum of what we expected to read or the max buffer size.
	          if (iCharactersToRead > 512)
	          {
	              iCharactersToRead = 512;
	          }
	          // Read the data into the passed in buffer
	          iCharactersAlreadyRead = (m_buffInput.read (baCharacters, iOffset, iCharactersToRead));

	          // Look for the $FD end character, or until all buffer characters have been analyzed. 
	          if (iCharactersAlreadyRead > 0)
	          {
	              int l_character = -1;
	              // Only the newly read range starting at iOffset is scanned, so l_character is an
	              // absolute index into baCharacters.
	              for (int i = iOffset; i < (iOffset + iCharactersAlreadyRead); i++)
	              {
	                  if (baCharacters [i] == -3)
	                  {
	                      l_character = i;
	                      break;
	                  }
	              }
	              // If we found the end flag character, then reset the buffer to the
	              // start of this message, and then read in the remaining bytes in
	              // the message.
	              if ((l_character >= 0) && (l_character != ((iCharactersAlreadyRead + iOffset) - 1)))
	              {
	                  m_buffInput.reset ();
	                  // Rereads from iOffset through the flag. With iOffset 4, 8 bytes read and
	                  // the flag at index 7, 4 bytes are returned into indices 4 to 7.
	                  iCharactersAlreadyRead = m_buffInput.read (baCharacters, iOffset, (l_character - iOffset + 1));
	                  m_bFoundEOF = true;
	                  return (iCharactersAlreadyRead);
	              }
	              // If we found the end flag character, return the count.
	              else if (l_character >= 0)
	              {
	                  m_bFoundEOF = true;
	                  return(iCharactersAlreadyRead);     
	              }
	              else
	              {
	                  m_bFoundEOF = false;
	                  return (iCharactersAlreadyRead);
	              }
	          }	// if characters already read
	      }
	      else
	      {
	          // Not enough bytes available
	          return (-1);
	      }
	      // Nothing was read
	      m_bFoundEOF = false;
	      return (-1);
	  }
	  catch (Exception e)
	  {
	      getOnsetSystem ().writeLoggingMessage ("IO Exception in readBytes " + m_strCommPortName);
	      e.printStackTrace ();
	      m_bFoundEOF = false;
	      return (-1);
	  }
	}
}
