package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

/**
 * HOBO UX100-023 external temperature/RH logger.
 *
 */
public class OLoggerUF4372 extends OLoggerUF4370
{

	public OLoggerUF4372()
	{
	}

	public OLoggerUF4372(final OnsetSystem parent, final ODevice dev)
	{
		super(parent, dev);
		initObject(parent, dev);
	}

    protected final short LOGGER_DEVICE_ID = 4372;

    protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-023 External Temp/RH";

    protected final float LOGGER_START_BATTERY = 2.5f;

    protected final int UF4372_TEMP_CHAN_BITS = 12;
    protected final int UF4372_RH_CHAN_BITS = 12;
    protected final int UF4372_BATT_CHAN_BITS = 8;
    protected final int BITS_PER_SAMPLE_DFLT = 12;
    
    // Use these to index channels
    protected final int UF4372_TEMP_OFFSET = 0;
    protected final int UF4372_RH_OFFSET  = 1;
    protected final int UF4372_BATT_OFFSET = 2;    
    // Define number of channels
    protected final int UF4372_CHAN_COUNT = 3; // Temp, RH Batt
    public final int ALARM_CHANNEL_COUNT  = 2;
    // Real alarm helpers
    protected final double DEFAULT_TEMP_FOR_RH = 10.0;
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;
    
	/**
	 *
	 * This functions initialize tag
	 *
	 * @param parent {OnsetSystem} Parent object which the tag reference
	 * @param device {ODevice} the tag device
	 */
	@Override
	public void initObject(OnsetSystem parent, ODevice device)
	{
        // Call base initObject.
        super.initObject(parent, device);
        // These run after the base initObject so the model's id, firmware and name override the
        // base values.
        setProductID(LOGGER_DEVICE_ID);
        // The firmware version is set to a fixed value of 1.
        setFirmwareVersionNumber((short) 1); // Fixed firmware version
        setProductName(new String(LOGGER_PRODUCT_NAME));
	}
    
    /**
     * Gets the logger model name.
     * @return String representing logger model name.
     */
    @Override
    public String getModel()
    {
    	// The model name is the same text as the product name set in initObject.
    	return LOGGER_PRODUCT_NAME;
    }
}
