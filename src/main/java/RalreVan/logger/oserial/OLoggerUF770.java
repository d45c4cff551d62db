package RalreVan.logger.oserial;

import RalreVan.OParameters;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * OLoggerUF770 extends OLoggerUF769 to support the RX3000 OSEr loggers.
 */
public class OLoggerUF770 extends OLoggerUF769{
    protected static Logger log = LogManager.getLogger(OLoggerUF770.class);

	/*************************************************************************
	 * getLoggerInfo()
	 * 
	 * Get information from OSEr loggers about the logger. If nothing can be read
	 * from the logger, simply do nothing because the OLSerial ID is enough to
	 * determine RX3000.
	 *************************************************************************/

	@Override
	public boolean getLoggerInfo(byte byLoggerHeader[]) {

		// The header is ignored; only the serial number from the device is taken, and success is
		// always reported.
		m_iLastStatus = 0; // initialize each logger

		if (getDevice() != null) {
			setSerialNumber(getDevice().getSerialNumber());
		}

		return true;
	}

	@Override
	public int getBatteryState() {
		// A fixed battery state of 1 is reported, since no status is read from this logger.
		return 1;
	}

	@Override
	public String getModel() {
		return "RX3000";
	}

	@Override
	public boolean hasRelays() {
		return false;
	}

	@Override
	public boolean readLoggerStatus() {
		// No status is read, so this always reports success.
		return true;
	}
	
	@Override
	public OParameters readSerialNumber() {
			
		OParameters objParams = new OParameters(1);
		
		// With no device, status 2014 is set and the return value stays false.
		if (getDevice() == null) {
			objParams.m_iReturnStatusCode = 2014;
			log.debug("Can't read serial number; no device");
			
		} else {
			// Extract serial number from the device.
			objParams.m_strLoggerSerialNumber = getDevice().getSerialNumber();
			objParams.m_bReturnValue = true;
			
			log.debug("Serial number is " + objParams.m_strLoggerSerialNumber);

		}
		
		return (objParams);	
	}
	

}
