package RalreVan.logger.usb.wrap.phoenix.ux120;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

/**
*
* Extended class for the Onset UX120 4-External Channel 4 MB HOBO data logger.
* 
* UX120-017M
*/
public class OLoggerUF4098 extends OLoggerUF4097
{
    /**
     * No-argument constructor: it skips initObject, so memory parameters and response buffers are
     * not set up here.
     */
    public OLoggerUF4098(){}
    
    /**
     * Constructor of the main class.
     *
     * @param objOSystem Service that integrates all logger device.
     * @param objODevice Handler to the onset hid implementation. 
     */
    public OLoggerUF4098(OnsetSystem objOSystem, ODevice objODevice) 
    {
        
        // initObject runs after the parent constructor returns, so this class's override sets the
        // final product ID and memory values.
        super(objOSystem, objODevice);
        initObject(objOSystem,objODevice);
    }
    
    /**
     * Logger device ID and product name.
     */
    protected final short LOGGER_DEVICE_ID      = 0x1002;
    protected final String LOGGER_PRODUCT_NAME  = "HOBO UX120-017M 4 channel (4MB)";

    /**
     * Current Logger version.
     */
    protected final short LOGGER_VERSION_NUMBER = 1;
    
    /**
     * Digital Temperature/Threshold features. 
     */
    protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
    protected final short LOGGER_DTF_VERSION = 1;
    
    /**
     * Default 4 Mb memory buffer size. 
     */
    protected final int LOGGER_BLOCK_SIZE   = 512;
    /**
     * 4 MiB less 64 KiB: 4194304 - 65536 = 4128768 bytes, which is 1008 sectors of 4096 bytes.
     */
    protected final int LOGGER_MEMORY_SIZE  = 4128768;  
    
    /**
     * Maximum pulse frequency. 
     */
    protected final int LOGGER_MAX_PULSE_HZ = 120;
    
    /**
     * Extended initialize object.  Sets the product ID, memory parameters
     * and response buffers for this logger.
     * 
     * Overridden from Parent Class Implementation.
     * 
     * @param os    Implementation pointer.
     * @param od    Handle to ohid device.
     */
    @Override
    public void initObject(OnsetSystem os, ODevice od)
    {
        // The parent setup runs first so its product ID and memory values are replaced by this
        // logger's.
        super.initObject(os,od);
        setProductID(LOGGER_DEVICE_ID);
        // Total size, 4096-byte erase sector and 512-byte block; the total is a whole number of
        // both (1008 sectors, 8064 blocks).
        setMemoryParams(LOGGER_MEMORY_SIZE,4096,LOGGER_BLOCK_SIZE);
        
        // Must come after setMemoryParams so the response data is sized to this logger's memory.
        m_objResponseData = new OResponseData(getMemorySize()); 
        // Depends on the connection made available by the parent setup; sized to that connection's
        // response buffer.
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];
    }
    
    /**
    * This function lets the caller know that this logger is a UX120 device.
    * 
    * Overridden from Parent Class Implementation.
    *
    */
    @Override
    public boolean isUX120()
    {      
      return true;
    }
    
    /**
    * This function lets the caller know that this logger supports the
    * UX120 External Event 50B2 marker. 
    * 
    * Overridden from Parent Class Implementation.
    *
    */
    @Override
    public boolean supportsE50B2()
    {      
      return true;
    }
    
    /**
     * This function returns the maximum pulse width frequency allowed for
     * this logger device. The system property "phoenix.ux120m.Hz" overrides
     * the default.
     * 
     * Overridden from Parent Class Implementation.
     *
     */
    @Override
    public int getMaxPulseFrequency()
    {
        // Integer.getInteger falls back to 120 when the property is unset or not a valid integer.
        return Integer.getInteger("phoenix.ux120m.Hz",LOGGER_MAX_PULSE_HZ);
    }
    
    /**
     * This function returns the maximum memory size allowed for this
     * logger. 
     * 
     * Overridden from Parent Class Implementation.
     *
     */
    @Override
    public int getMaxMemorySize()
    {
        return LOGGER_MEMORY_SIZE;
    }
}
