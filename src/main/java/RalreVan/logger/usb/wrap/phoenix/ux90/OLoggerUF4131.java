package RalreVan.logger.usb.wrap.phoenix.ux90;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OLoggerUF4131 extends OLoggerUF4099
{
    public OLoggerUF4131(){}

    public OLoggerUF4131(OnsetSystem os, ODevice od)
    {
        // initObject runs after the parent constructor, so this class's product ID and memory
        // values apply last.
        super(os,od);
        initObject(os,od);
    }
    
    protected final short LOGGER_DEVICE_ID = 0x1023;             // Default product ID for UF-4131
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-005/006M Occupancy";
    protected final String LOGGER_STATE_NAME = "Occupancy"; 
    
    protected final int LOGGER_BLOCK_SIZE = 512;             // Flash block size.
    /**
     * 524288 bytes, which is 128 sectors of 4096 or 1024 blocks of 512.
     */
    protected final int LOGGER_MEMORY_SIZE = 0x80000;        // Default memory buffer.       524288  
    
    /**
     * Stored as text and parsed on each call; a non-numeric value makes getMaxPulseFrequency throw
     * NumberFormatException.
     */
    protected final String LOGGER_MAX_PULSE_HZ = "50";       // Maximum pulse width frequency
    
    protected static Logger m_logger = LogManager.getLogger(OLoggerUF4131.class);

    @Override
    public void initObject(OnsetSystem os, ODevice od)
    {
        super.initObject(os,od);
        setProductID(LOGGER_DEVICE_ID);
        setMemoryParams(LOGGER_MEMORY_SIZE,4096,LOGGER_BLOCK_SIZE);
        
        // Sized after setMemoryParams so it matches the 524288-byte memory.
        m_objResponseData = new OResponseData(getMemorySize()); 
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];
    } 
    
    /**
     * This function returns the maximum pulse width frequency allowed for
     * this logger device. 
     *
     * @return Maximum pulse frequency.
     */
    @Override
    public int getMaxPulseFrequency()
    {  
      return Integer.parseInt(LOGGER_MAX_PULSE_HZ);
    }
    
    /**
     * This function returns the maximum memory size allowed for this
     * logger. 
     *
     * @return Maximum memory size.
     */
    @Override
    public int getMaxMemorySize()
    {
        return LOGGER_MEMORY_SIZE;
    }
    
     @Override
     public String getModel()
    {
        // Returns this class's product name, not a value read from the device.
        return LOGGER_PRODUCT_NAME;
    }  
}
