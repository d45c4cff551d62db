/*
 * Mac USB transport that sends commands through the system's driver interface, retrying until the
 * driver returns a byte count. On failure the low 24 bits of the last result hold a Mac error
 * code, stored as the last status with a severity taken from bits 24 to 27. Known codes are then
 * remapped to the system's status numbers with severity 3. The (short, int) overload grows its
 * timeout between attempts; the (int, short) overload keeps it fixed and remaps fewer codes. The
 * overload taking data lengths only logs and returns false.
 */
package RalreVan.connect;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLoggerUtilities;

import java.util.logging.Level;

public class OConnectMacUSB extends OConnectUSB
{
		/**
		 * Mac error codes recognised by the final switch of the first transmitCommand overload.
		 */
		protected final int MAC_MISSING_HID_KERNEL_EXTENSION = 743;
			protected final int MAC_COULD_NOT_COMMUNICATE = 729;
				protected final int MAC_LOGGER_DIDNT_EUMERATE = 942;
					protected final int MAC_LOGGER_DEVICE_NOT_FOUND = 1003;

	public OConnectMacUSB (OnsetSystem theOnsetSystem, ODevice theODevice)
	{
		setOnsetSystem (theOnsetSystem);
		setODevice (theODevice);
	}

	/**
	 * Uses the caller's iTimeout only when the configured USB read timeout is exactly 300, and
	 * adds 25% to the delay after each failed attempt. Returns true on the first result of zero or
	 * more.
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
				
    if (getUSBReadTimeout () == 300)
                {
      iDelay = iTimeout;
      }
      else
      {
      	iDelay = getUSBReadTimeout ();
      	}
	
			getOnsetSystem ().writeLoggingMessage ("transmitCommand timeout (delay) value = " + iDelay);
			
		if (getOnsetSystem ().isUSBLoggingEnabled () || (getOnsetSystem ().getLogMessageLevel ().intValue () < Level.CONFIG.intValue ()))
		{
			byte[] baAddress = new byte[2];
	
			baAddress [0] = baCommand [0];
			baAddress [1] = baCommand [1];
			
			writeUSBLoggingMessage (baCommand, baAddress, true);
		}
		
		int iStatus = 0;
		for(int i = 0; i < iRetries; i++)
		{
			// Null out contents of response buffer.
			nullOutBuffer (baResponse, baResponse.length);
			
			iResult = getOnsetSystem ().getDriverInterface ().executeCommand (getODevice ().getDeviceHandle (), 
																								baCommand, baResponse, iDelay);
				
			if (iResult >= 0)
			{
				setReadDataLength (iResult);
				setStatusSeverity (0);
				return true;
			}
			else 
			{	
				iStatus = iResult & 0xFFFFFF;
				getOnsetSystem ().writeLoggingMessage ("TransmitCommand reported error = 0x" + Integer.toHexString (iStatus) + " (" +
						Integer.toString (iStatus) + ".)");
				
				// Code 729 stops the retries at once; the switch below then maps it to 2014.
				if ((iResult & 0xFFFFFF) == 729)  // 0x2D9 means its definitely not going to work.
				{
					getOnsetSystem ().writeLoggingMessage ("TransmitCommand, bailing early on error = 0x2d9, Mac IO device-not-attached error");
					break;
				}
				
				int iCommandAddress = (baCommand.length >= 4) ? OLoggerUtilities.convertToInteger (baCommand, 2, 2) : 0;
				getOnsetSystem ().writeLoggingMessage ("Retrying cmd=" + baCommand [0] + "," + baCommand [1] + ", addr=" +
						iCommandAddress);
	
				// If retrying, increase the delay by 1/4th.
				iDelay += ((double) iDelay) * 0.25;
				
				getOnsetSystem ().writeLoggingMessage ("transmitCommand timeout (delay) value = " + iDelay);
				
			}
		}	// end FOR iRetries
			
		setLastStatus (iStatus);
		setStatusSeverity ((iResult & 0xF000000) >> 24);
		getOnsetSystem ().writeLoggingMessage ("Retries exhausted, status = " + iStatus);

		// A final code of 942 becomes status 3010, and a code of 1050 falls to the default branch
		// and becomes 2014. Codes below 1003 that are not listed keep their raw value.
		switch (iStatus)
		{
			case MAC_MISSING_HID_KERNEL_EXTENSION: // Missing HID kernel extension
				setLastStatus (3007);
				setStatusSeverity (3);
				break;

			case MAC_COULD_NOT_COMMUNICATE: // Could not communicate
				setLastStatus (2014);
				setStatusSeverity (3);
				break;

			case MAC_LOGGER_DIDNT_EUMERATE:
			case MAC_LOGGER_DEVICE_NOT_FOUND:
				setLastStatus (3010);
				setStatusSeverity (3);
				break;

			default:

				// Any value over 1003 is treated as device not found
				if (iStatus > MAC_LOGGER_DEVICE_NOT_FOUND)
				{
					setLastStatus (2014);
					setStatusSeverity (3);
				}
				break;
		}

		return false;
	}

	/**
	 * Here the int argument is the retry count and the short is the timeout, passed unchanged to
	 * executeCommand2 on every attempt. The status is taken from the last result after the loop,
	 * and only 743 and 729 are remapped.
	 */
	public boolean transmitCommand (byte[] baCommand, byte[] baResponse, int iRetries, short iTimeout)
	{
		int iResult = 0;
		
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
		
		for(int i = 0; i < iRetries; i++)
		{
			// Null out contents of response buffer.
			nullOutBuffer (baResponse, baResponse.length);
			
			iResult = getOnsetSystem ().getDriverInterface ().executeCommand2 (getODevice ().getDeviceHandle (), 
																																		baCommand, baResponse, iTimeout);
				
			if (iResult >= 0)
			{
				setReadDataLength (iResult);
				setStatusSeverity (0);
				return true;
			}
			else
			{	
				// Masks 12 bits rather than the 24 used for the status, which still covers 729.
				if ((iResult & 0xFFF) == 729)		// 0x2D9 means its definitely not going to work.
				{
					getOnsetSystem ().writeLoggingMessage ("TransmitCommand, bailing early on error = 0x2d9, Mac IO device-not-attached error");
					break;
				}
				int iCommandAddress = (baCommand.length >= 4) ? OLoggerUtilities.convertToInteger (baCommand, 2, 2) : 0;
				getOnsetSystem ().writeLoggingMessage ("Retrying cmd=" + baCommand [0] + "," + baCommand [1] + ", addr=" +
						iCommandAddress);
			}
		}	// end FOR iRetries
			
		// When iRetries is zero no attempt runs, so the status recorded is 0 with severity 0.
		int iStatus = iResult & 0xFFFFFF;
		setLastStatus (iStatus);
		setStatusSeverity ((iResult & 0xF000000) >> 24);
		getOnsetSystem ().writeLoggingMessage ("Retries exhausted, status = " + iStatus);

		switch (iStatus)
		{
			case 743:			// Missing HID kernel extension
				setLastStatus (3007);
				setStatusSeverity (3);
				break;

			case 729:			// Could not communicate
				setLastStatus (2014);
				setStatusSeverity (3);
				break;
			default:
				break;
		}

		return false;
	}

	public boolean transmitCommand (byte[] baCommand, int iTimeout, int iCommandDataLength, int iResponseDataLength)
	{
		getOnsetSystem ().writeLoggingMessage (Level.FINER, "OConnectMacUSB: This variant of transmitCommand() not implemented");
		return false;
	}
}
