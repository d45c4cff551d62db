/*
 * Configures the U09-001 Motor variant of the state logger. It keeps the parent's channels,
 * reading and tag handling, and replaces only the product id and name, the off and on labels of
 * event marks 8 and 9, and the state name.
 */
package RalreVan.logger.usb.u9;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF265 extends OLoggerUF264
{
  protected final short LOGGER_DEVICE_ID = 265;
  protected final String LOGGER_PRODUCT_NAME = "HOBO U09-001 Motor";
  protected final String LOGGER_STATE_NAME = olmessageBundle.getString("motor.sensor");
  protected final int UF265_BATT_OFFSET = 0;
  protected final int UF265_LINE1_OFFSET = 1;
  protected final int UF265_CHAN_COUNT = 2;
  protected final int UF265_BATT_BIT_OFFSET = 0;
  
  public OLoggerUF265() {}
  
  public OLoggerUF265(OnsetSystem system, ODevice device)
  {
    super(system, device);
    // OLoggerUF264's constructor has already dispatched to this initObject, but before this
    // class's field initializers ran, so LOGGER_STATE_NAME was still null then. This second call
    // sets the proper state name.
    initObject(system, device);
  }
  
  @Override
  public void initObject(OnsetSystem system, ODevice device) {
    super.initObject(system, device);
    setMemorySize(65536);
    setNativeMemorySize(65536);
    // One block per 64 bytes of memory: 65536 / 64 = 1024.
    setLastBlockNumber(super.getMemorySize() / 64);
    setProductID((short)265);
    setProductName(new String("HOBO U09-001 Motor"));
    setDeploymentCount(0);
    getEventEntry((byte)8).setDescription(olmessageBundle.getString("motor.off"));
    getEventEntry((byte)9).setDescription(olmessageBundle.getString("motor.on"));
    setStateName(LOGGER_STATE_NAME);
  }
  
  @Override
  public String getModel() {
    return "HOBO U09-001 Motor";
  }
}
