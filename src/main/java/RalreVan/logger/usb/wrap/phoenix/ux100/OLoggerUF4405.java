package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

/**
 * UX100-023AM variant; inherits the UF4373 channel setup and only changes the reported maximum
 * memory size.
 */
public class OLoggerUF4405 extends OLoggerUF4373
{
    public OLoggerUF4405()
    {
    }

    public OLoggerUF4405(OnsetSystem objOnsetSystem, ODevice objDevice)
    {
        super(objOnsetSystem, objDevice);

        initObject(objOnsetSystem, objDevice);
    }

    //--- logger attributes ----------------------------------------------------------------------------------
    protected final short LOGGER_DEVICE_ID =      4405;
    protected final String LOGGER_PRODUCT_NAME =    "HOBO UX100-023AM External Temp/RH";

    // channel data sizes (number of bits)
    // 16 bits for temperature and RH, 8 bits for the battery
    protected final int UF4372_TEMP_CHAN_BITS = 16;
    protected final int UF4372_RH_CHAN_BITS = 16;
    // the battery channel is 8-bit
    protected final int UF4372_BATT_CHAN_BITS = 8;
    protected final int BITS_PER_SAMPLE_DFLT = 16;

    protected final int LOGGER_BLOCK_SIZE = 512;
    protected final int LOGGER_MEMORY_SIZE = 512 * 1024;


    @Override
    public int getMaxMemorySize()
    {
        // Only the reported maximum changes here; no initObject override calls setMemoryParams
        // with this size.
        return LOGGER_MEMORY_SIZE;
    }


}
