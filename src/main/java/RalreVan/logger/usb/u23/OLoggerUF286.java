/*
 * Describes one logger model on top of OLoggerUF285. The full constructor runs the base
 * construction, then this class's initObject. That method chains to the base initObject, then sets
 * this model's product ID 286, its firmware version and the device's description as the product
 * name. getModel reports the fixed model string rather than that description.
 */
package RalreVan.logger.usb.u23;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF286 extends OLoggerUF285
	{
	//-------------------------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------------------------
	public OLoggerUF286()
		{
		super();
		}

	
	//------------------------------------------------------------------------------
	public OLoggerUF286(OnsetSystem aOnsetSystem, ODevice aOdevDevice)
		{
		super(aOnsetSystem, aOdevDevice);
		// Runs after this class's field initializers, so the product ID and version written here
		// are this class's values and replace any set during base construction.
		initObject(aOnsetSystem, aOdevDevice);
		}


	//-------------------------------------------------------------------------------------------
	// Constants
	//-------------------------------------------------------------------------------------------
	protected final short LOGGER_DEVICE_ID = (short) 286;
	/**
	 * Returned by getModel; the product name set in initObject comes from the connected device
	 * instead.
	 */
	protected final String LOGGER_PRODUCT_NAME = "HOBO U23-002 Temp/RH/Ext";
	protected final short LOGGER_VERSION_NUMBER = (short)1;
	protected final short LOGGER_DTF_BEHAVIOR = (short)8194;   //0x2002
	protected final short LOGGER_DTF_VERSION = (short)1;
	protected final double LOGGER_START_BATTERY = 3.02;
	protected final int LOGGER_BLOCK_SIZE = 64;
	/**
	 * With 64-byte blocks this memory holds 65536 / 64 = 1024 blocks.
	 */
	protected final int LOGGER_MEMORY_SIZE = 65536;
	protected final int CFR_SIGNATURE_SIZE = 256;
	protected final int BITS_PER_SAMPLE_DFLT = 12;
	protected final int DEFAULT_SENSOR_INDEX = 0;
	protected final int RAW_SENSOR_INDEX = 12;
	
	protected final int UF286_TEMP_OFFSET = 0;
	protected final int UF286_RH_OFFSET = 1;
	protected final int UF286_EXT_OFFSET = 2;
	protected final int UF286_BATT_OFFSET = 3;
	protected final int UF286_CHAN_COUNT = 4;		// Number of measurement channels
	

	//								CHANNEL ORDER
	//								Temperature
	//								Relative Humidity
	//								External Temperature
	//								Battery
				
	protected final int UF286_TEMP_BIT_OFFSET = 0;
	/**
	 * Each sample is 12 bits wide, so a channel's bit offset is its channel index times 12: RH at
	 * index 1 gives 12, and battery at index 3 gives 36.
	 */
	protected final int UF286_RH_BIT_OFFSET = 12;
	protected final int UF286_EXT_BIT_OFFSET = 24;
	protected final int UF286_BATT_BIT_OFFSET = 36;
	
	
	//-----------------------------------------------------------------------
	// initObject()
	//-----------------------------------------------------------------------
	@Override
	public void initObject(OnsetSystem aOnsetSystem, ODevice aOdevDevice)
		{
		// Call the super class if needed
		super.initObject(aOnsetSystem, aOdevDevice);
		
		// Set the product ID 
		this.setProductID(LOGGER_DEVICE_ID);

		// Set the firmware version number
		this.setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		
		// Set the product name from the device description
		this.setProductName(aOdevDevice.getDescription());
	}

	//-----------------------------------------------------------------------------
	// getModel()
	@Override
	public String getModel()
	
	{
		return LOGGER_PRODUCT_NAME;
	}
	}
