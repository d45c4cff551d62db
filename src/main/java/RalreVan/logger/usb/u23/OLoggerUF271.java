/*
 * Describes one USB logger model by reusing OLoggerUF287's setup, then replacing its product ID,
 * firmware version, product name and model string.
 */
package RalreVan.logger.usb.u23;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF271 extends OLoggerUF287 {
	protected final short LOGGER_DEVICE_ID = 271;
	protected final String LOGGER_PRODUCT_NAME = "HOBO U23-004 Temp/Temp";
	protected final short LOGGER_VERSION_NUMBER = (short)0x1;
	protected final short LOGGER_DTF_BEHAVIOR = (short)0x2002;
	protected final short LOGGER_DTF_VERSION = (short)0x1;
	protected final double LOGGER_START_BATTERY = 3.02;
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 65536;
	protected final int CFR_SIGNATURE_SIZE = 256;
	protected final int DEFAULT_SENSOR_INDEX = 0;
	
	public OLoggerUF271() {
		super();
	}

	public OLoggerUF271(OnsetSystem objOnsetSystem, ODevice objDevice) {
		super(objOnsetSystem, objDevice);
		initObject(objOnsetSystem, objDevice);
	}
	
	public void initObject(OnsetSystem objOnsetSystem, ODevice objDevice) {
		// Parent setup must run first, so the three setters below overwrite any product ID,
		// version and name it assigned.
		super.initObject(objOnsetSystem, objDevice);

		this.setProductID(LOGGER_DEVICE_ID);
		this.setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		// The name comes from the connected device's description, so it can differ from the fixed
		// string that getModel returns.
		this.setProductName(objDevice.getDescription());
	}
	
	public String getModel(){
		return LOGGER_PRODUCT_NAME;
	}
	
}
