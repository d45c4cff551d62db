/*
 * Specialises the inherited U24 conductivity logger as model U24-002. It reports its own model
 * string and product name. After the inherited channel setup, it relabels channel 1 with the
 * high-range conductivity descriptions and marks the conductivity measurements of channels 0 and 1
 * as this model.
 */
package RalreVan.logger.usb.u24;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.measurement.OMConductivity;

public class OLoggerUF296 extends OLoggerUF294
{
  public OLoggerUF296() { }
  
  public OLoggerUF296(OnsetSystem system, ODevice device)
  {
    super(system, device);
    initObject(system, device);
  }
  
  @Override
  public String getModel() {
    return "U24-002";
  }
  
  @Override
  public void initObject(OnsetSystem system, ODevice device)
  {
    super.initObject(system, device);
    setProductName(new String("HOBO U24-002 Conductivity"));
  }
  
  @Override
  public int setUpChannels()
  {
    int i;
    try
    {
      // Any exception from the inherited setup is wrapped in OException and rethrown unchecked
      // through sneakyThrow.
      i = super.setUpChannels();
    }
    catch (Exception e) {
      throw sneakyThrow(new OException(e));
    }
    OChannel channel;
    (channel = getChannels().get(1)).getObjMeasurement().setLongProp(OMConductivity.STR_COND_HIGH_RANGE);
    channel.getObjMeasurement().setProp(OMConductivity.STR_SHORT_HIGH_RANGE);
    channel.setLongDescription(channel.getMeasurementObj().getLongProp());
    channel.setShortDescription(channel.getMeasurementObj().getProp());
    channel.getObjMeasurement().setAddonProp(OMConductivity.STR_COND_HIGH_RANGE);
    ((OMConductivity)channel.getObjMeasurement()).setIsU24_002(true);
    channel = getChannels().get(0);
    ((OMConductivity)channel.getObjMeasurement()).setIsU24_002(true);
    return i;
  }
  
  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
  {
    throw (T)throwable;
  }
}
