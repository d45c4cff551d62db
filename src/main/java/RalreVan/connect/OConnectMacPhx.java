/*
 * Mac USB transport that sends each command through the driver's executeCommand5 with a
 * lengthening timeout. When every attempt fails, it maps the Mac error code to a last status, with
 * severity 3 for known codes. The second constructor also sets the command and response buffer
 * sizes. The inherited constructor has already bound the system and device, and both constructors
 * set them again.
 */
package RalreVan.connect;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLoggerUtilities;

import java.util.logging.Level;

public class OConnectMacPhx extends OConnectMacUSB
{
	/**
	 * Holds 512 + 8 bytes and is cleared before each attempt; baResponse itself is not cleared
	 * between retries.
	 */
	private byte[] scratchBuffer = new byte[512+8];

	public OConnectMacPhx (OnsetSystem theOnsetSystem, ODevice theODevice)
	{
		super (theOnsetSystem, theODevice);

		setOnsetSystem (theOnsetSystem);
		setODevice (theODevice);
	}

	public OConnectMacPhx (OnsetSystem theOnsetSystem, ODevice theODevice, int iCommandBufferSize, int iResponseBufferSize)
	{
		super (theOnsetSystem, theODevice);

		setOnsetSystem (theOnsetSystem);
		setODevice (theODevice);
		setCommandBufferSize (iCommandBufferSize);
		setResponseBufferSize (iResponseBufferSize);
	}
	/**
	 * Unlike the parent, it checks this connection's isOpen rather than the device's, treats a
	 * result of 0 as failure, and also resets the last status at the start.
	 */
	public boolean transmitCommand (byte[] baCommand, byte[] baResponse, short iTimeout, int iRetries)
	{
		int iResult = 0;
		short iDelay = 0;
		
  		setStatusSeverity (0);
  		setReadDataLength (0);
  		setLastStatus (0);
  		
  		final String PROLOG = "OConnectMacPhx.transmitCommand: ";
  		  		
		if (!isOpen ())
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

		getOnsetSystem ().writeLoggingMessage (PROLOG + "timeout (delay) value = " + iDelay);

		if (getOnsetSystem ().isUSBLoggingEnabled () || (getOnsetSystem ().getLogMessageLevel ().intValue () < Level.CONFIG.intValue ()))
		{
			byte[] baAddress = new byte[2];
	
			baAddress [0] = baCommand [0];
			baAddress [1] = baCommand [1];
			
			writeUSBLoggingMessage (baCommand, baAddress, true);
		}
		
		int iStatus = 0;
		int iCommandAddress = 0;
		for (int i = 0; i < iRetries; i++)
		{
			// Null out contents of scratch buffer.
			nullOutBuffer (scratchBuffer, scratchBuffer.length);

		  iResult = getOnsetSystem ().getDriverInterface ().executeCommand5 (getODevice ().getDeviceHandle (), baCommand, baResponse, iDelay);

			getOnsetSystem ().writeLoggingMessage (Level.ALL, PROLOG + "executeCommand5 returned - command=" + baCommand [0] + "-" +
					baCommand [1] + ", iResult=" + iResult);

			if (iResult > 0)
			{
				setReadDataLength (iResult);
				setStatusSeverity (0);
				return true;
			}
			// The low 24 bits of a failed result hold the Mac error code; code 729 ends retrying
			// at once.
			iStatus = iResult & 0xFFFFFF;
			getOnsetSystem ().writeLoggingMessage (PROLOG + "reported error = 0x" + Integer.toHexString (iStatus) + " (" +
					Integer.toString (iStatus) + ".)");
			
			if ((iResult & 0xFFFFFF) == 729)		// 0x2D9 means its definitely not going to work.
			{
				getOnsetSystem ().writeLoggingMessage (PROLOG + "bailing early on error = 0x2d9, Mac IO device-not-attached error");
				break;
			}
			iCommandAddress = (baCommand.length >= 4) ? OLoggerUtilities.convertToInteger (baCommand, 2, 2) : 0;
			getOnsetSystem ().writeLoggingMessage (PROLOG + "Retrying cmd=" + baCommand [0] + "," + baCommand [1] + ", addr=" +
					iCommandAddress);

			// If retrying, increase the delay by 1/4th.
			iDelay += ((double) iDelay) * 0.25;
			
			getOnsetSystem ().writeLoggingMessage (PROLOG + "timeout (delay) value = " + iDelay);
		}	// end FOR iRetries
			
		setLastStatus (iStatus);
		// Severity comes from bits 24 to 27 of the last result. A failure of 0xF30003EB, for
		// instance, gives status 1003 and severity 3, which the switch then turns into status
		// 3010.
		setStatusSeverity ((iResult & 0xF000000) >> 24);
		getOnsetSystem ().writeLoggingMessage ("Retries exhausted, status = " + iStatus);

		// Codes 743, 729, 942 and 1003, and any code above 1003, override the status with severity
		// 3. Other codes keep the raw status, including 0 when no attempt ran.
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

			case 942: 		// Logger didn't enumerate
			case 1003: 		// Device not found
				setLastStatus (3010);
				setStatusSeverity (3);
				break;

			default:
				// Any value over 1003 is treated as device not found
				if (iStatus > 1003)
				{
					setLastStatus (2014);
					setStatusSeverity (3);
				}
				break;
		}

		return false;
	}
}
