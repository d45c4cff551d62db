/*
 * Logger device 4416 on top of OLoggerUF4371; it overrides only getMaxMemorySize, so initObject is
 * inherited unchanged.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF4416 extends OLoggerUF4371
{

    public OLoggerUF4416()
    {
    }

    public OLoggerUF4416(OnsetSystem objOnsetSystem, ODevice objDevice)
    {
        super(objOnsetSystem, objDevice);

        initObject(objOnsetSystem, objDevice);
    }

    //--- logger attributes ----------------------------------------------------------------------------------
    protected final short LOGGER_DEVICE_ID =      4416;
    protected final String LOGGER_PRODUCT_NAME =    "HOBO UX100-011AM Temp/RH";


    protected final int LOGGER_MEMORY_SIZE = 512 * 1024;

    @Override
    public int getMaxMemorySize()
    {
        // Returns 512 * 1024 = 524288.
        return LOGGER_MEMORY_SIZE;
    }
}
