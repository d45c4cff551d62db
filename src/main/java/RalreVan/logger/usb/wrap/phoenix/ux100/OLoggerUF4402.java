/*
 * Sets up logger device 4402 on top of OLoggerUF4370: the constructor runs the parent setup, then
 * initObject sets the product ID and the memory parameters, and rebuilds the response buffers so
 * their sizes match the new memory settings.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OLoggerUF4402 extends OLoggerUF4370
{
    public OLoggerUF4402()
    {
    }

    public OLoggerUF4402(OnsetSystem objOnsetSystem, ODevice objDevice)
    {
        super(objOnsetSystem, objDevice);

        //call logger specific initialization routine
        initObject(objOnsetSystem, objDevice);
    }

    //--- logger attributes ----------------------------------------------------------------------------------
    protected final short LOGGER_DEVICE_ID = 4402;
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-011M Temp/RH";
    protected final int LOGGER_MEMORY_SIZE = 512 * 1024;

    // log4j logger for this class
    protected static Logger m_logger = LogManager.getLogger(OLoggerUF4402.class);

    //--------------------------------------------------------------------------------------------------------------
    @Override
    public void initObject(OnsetSystem objOnsetSystem, ODevice objDevice)
    {
        super.initObject(objOnsetSystem, objDevice);
        // initialize the logger's product ID fields
        setProductID(LOGGER_DEVICE_ID);

        // Sets the total of 512 * 1024 together with the values 4 * 1024 and 512, ahead of the
        // buffer allocation that reads getMemorySize.
        setMemoryParams(LOGGER_MEMORY_SIZE, 4 * 1024, 512);
        // A new response data object replaces any object set earlier, and it is sized from the
        // memory size set on the line above.
        m_objResponseData = new OResponseData(getMemorySize());
        // The response byte array takes its length from the connection's response buffer size, not
        // from the memory size.
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];
    }

    //--------------------------------------------------------------------------------------------------------------
    @Override
    public int getMaxMemorySize()
    {
        // 512 * 1024 = 524288, matching initObject.
        return LOGGER_MEMORY_SIZE;
    }

}
