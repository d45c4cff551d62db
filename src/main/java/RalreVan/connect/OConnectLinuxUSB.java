/*
 * Sends a command to a USB device on Linux through the system's driver interface, retrying with a
 * lengthening timeout until the driver returns a byte count. The constructor binds the shared
 * system object and device. For a device whose isPhoenixDevice is true, it sets an 8-byte command
 * buffer and a 512-byte response buffer. transmitCommand leaves its outcome in the read data
 * length, last status and status severity for callers to inspect. The other two overloads only log
 * at debug level and return false.
 */
package RalreVan.connect;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLoggerUtilities;

import java.util.logging.Level;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OConnectLinuxUSB extends OConnectUSB
{
	private static Logger logger = LogManager.getLogger (OConnectLinuxUSB.class);

	public OConnectLinuxUSB (OnsetSystem theOnsetSystem, ODevice theODevice)
	{
		setOnsetSystem (theOnsetSystem);
		setODevice (theODevice);
		if (theODevice.isPhoenixDevice ())
		{
			setCommandBufferSize (8);
			setResponseBufferSize (512);
		}
	}

	/**
	 * Succeeds on the first attempt whose result is zero or more. With iRetries of zero nothing is
	 * sent, and it returns false with last status 0 and severity 2.
	 */
	public boolean transmitCommand (byte[] baCommand, byte[] baResponse, short iTimeout, int iRetries)
	{
		int iResult = 0;
		short iDelay = 0;
			
  		setStatusSeverity (0);
  		setReadDataLength (0);

		if (!getODevice ().isOpen ())
			if (!open ())
				return false;

		if (getOnsetSystem ().isUSBLoggingEnabled () || (getOnsetSystem ().getLogMessageLevel ().intValue () < Level.CONFIG.intValue ()))
		{
			byte[] baAddress = new byte[2];
	
			baAddress [0] = baCommand [0];
			baAddress [1] = baCommand [1];
			
			writeUSBLoggingMessage (baCommand, baAddress, true);
		}

		// A configured USB read timeout of exactly 300 defers to the caller's iTimeout; any other
		// configured value replaces it as the starting delay.
		if (getUSBReadTimeout () == 300)
		{
			iDelay = iTimeout;
		}
		else
		{
			iDelay = getUSBReadTimeout ();
		}

		for (int i = 0; i < iRetries; i++)
		{
			// Null out contents of response buffer.
			nullOutBuffer (baResponse, baResponse.length);
			
			// The driver is passed iDelay, so the delay grows with each retry.
			iResult = getOnsetSystem ().getDriverInterface ().executeCommand (getODevice ().getDeviceHandle (), baCommand, baResponse,
																																					iDelay);
				
			if (iResult >= 0)
			{
				setReadDataLength (iResult);
				setStatusSeverity (0);
				return true;						
			}

			getOnsetSystem ().writeLoggingMessage ("transmitCommand reported error = " + iResult);
			// Bytes 2 and 3 of the command are read as the address when the command has at least
			// 4 bytes, otherwise it stays 0.
			int iCommandAddress = (baCommand.length >= 4) ? OLoggerUtilities.convertToInteger (baCommand, 2, 2) : 0;
			getOnsetSystem ().writeLoggingMessage ("Retrying cmd=" + baCommand [0] + "," + baCommand [1] + ", addr=" +  iCommandAddress);
			
			// If retrying, increase the delay by 1/4th
			iDelay += ((iDelay) * .25);
			
			// The short delay loses its fraction after growing, so 1000 becomes 1250 and then
			// 1562.
			getOnsetSystem ().writeLoggingMessage ("transmitCommand timeout (delay) value = " + iDelay);
		}	// end FOR iRetries
			
		setLastStatus (iResult);
		setStatusSeverity (2);
		getOnsetSystem ().writeLoggingMessage ("Retries exhausted, status = " + iResult);

		return false;
	}

	public boolean transmitCommand (byte[] baCommand, byte[] baResponse, int iTimeout, short wRetries)
	{
		logger.debug (" This variant of transmitCommand() not implemented");
		return false;
	}

	public boolean transmitCommand (byte[] baAddress, int iTimeout, int iCommandDataLength, int iResponseDataLength)
	{
		logger.debug (" This variant of transmitCommand() not implemented");
		return false;
	}

}
