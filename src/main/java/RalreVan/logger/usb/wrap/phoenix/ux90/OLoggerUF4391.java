/*
 * Builds a variant of OLoggerUF4359 that runs the parent initObject and then replaces the product
 * ID and memory parameters. It rebuilds the response buffers for the 512K size, and it returns
 * fixed memory and pulse-frequency limits parsed from string constants.
 */
package RalreVan.logger.usb.wrap.phoenix.ux90;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OLoggerUF4391
    extends OLoggerUF4359
{
  public OLoggerUF4391()
  {
    super();
  }

  public OLoggerUF4391(OnsetSystem onsetSystem, ODevice deviceTable)
  {
    super(onsetSystem, deviceTable);
    this.initObject(onsetSystem,
                    deviceTable);
  }

  // DEVICE SPECIFIC CONSTANTS
  protected final short LOGGER_DEVICE_ID = 4391;
  protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-001M State On/Off";
  protected final String LOGGER_STATE_NAME = "State On/Off";
  protected final int LOGGER_BLOCK_SIZE = 512;
  protected final int LOGGER_MEMORY_SIZE = 524288; //512K
  protected final String LOGGER_MAX_PULSE_HZ = "51";
  protected final String LOGGER_DEFAULT_PULSE_HZ = "4";

  //logging method instantiation
  protected static Logger m_logger = LogManager.getLogger(        OLoggerUF4391.class);

  @Override
  public void initObject(OnsetSystem onsetSystem, ODevice deviceTable)
    {
      super.initObject(onsetSystem, deviceTable);

      this.setProductID(LOGGER_DEVICE_ID);
      // Must come before the buffers below, because OResponseData is sized from getMemorySize.
      this.setMemoryParams(LOGGER_MEMORY_SIZE,
                           4096,
                           LOGGER_BLOCK_SIZE);
      //Logger specific settings
      m_objResponseData = new OResponseData(getMemorySize());
      // Reallocated here because the parent's initObject sized it before this class set its own
      // values.
      m_byResponse = new byte[getOConnect().getResponseBufferSize()];
    }

  @Override
  public int getMaxPulseFrequency()
  {
    // The constant is parsed on each call, so "51" returns 51.
    return(Integer.parseInt(LOGGER_MAX_PULSE_HZ));
  }

  @Override
  public int getMaxMemorySize()
  {
    // Matches the size passed to setMemoryParams in initObject.
    return (LOGGER_MEMORY_SIZE);
  }

  @Override
  public int getDefaultPulseFrequency()
  {
    // Parsed from the string constant on each call, so "4" returns 4.
    return(Integer.parseInt(LOGGER_DEFAULT_PULSE_HZ));
  }
}
