package RalreVan.logger.usb.u24;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.measurement.OMConductivity;

/**
 * Adds the high-range conductivity labels to the U24 channel setup inherited from OLoggerUF294,
 * and marks both measurement channels as U24-002.
 */
public class OLoggerUF296 extends OLoggerUF294
{
  public OLoggerUF296() { }
  
  public OLoggerUF296(OnsetSystem paramOnsetSystem, ODevice paramODevice)
  {
    super(paramOnsetSystem, paramODevice);
    // initObject runs a second time here after the superclass constructor, so it has to stay safe
    // to repeat.
    initObject(paramOnsetSystem, paramODevice);
  }
  
  @Override
  public String getModel() {
    return "U24-002";
  }
  
  @Override
  public void initObject(OnsetSystem paramOnsetSystem, ODevice paramODevice)
  {
    super.initObject(paramOnsetSystem, paramODevice);
    setProductName(new String("HOBO U24-002 Conductivity"));
  }
  
  @Override
  public int setUpChannels()
  {
    int i;
    try
    {
      // The superclass builds the channel list first; the overrides below assume index 1 is the
      // conductivity channel and index 0 is the other OMConductivity channel.
      i = super.setUpChannels();
    }
    catch (Exception localException) {
      // Wraps any failure in OException and rethrows it without a throws clause; the throw
      // statement makes the returned value unreachable.
      throw sneakyThrow(new OException(localException));
    }
    OChannel localOChannel;
    (localOChannel = getChannels().get(1)).getObjMeasurement().setLongProp(OMConductivity.STR_COND_HIGH_RANGE);
    localOChannel.getObjMeasurement().setProp(OMConductivity.STR_SHORT_HIGH_RANGE);
    // The descriptions are copied from the measurement only after its props are set, so they pick
    // up the high-range text.
    localOChannel.setLongDescription(localOChannel.getMeasurementObj().getLongProp());
    localOChannel.setShortDescription(localOChannel.getMeasurementObj().getProp());
    localOChannel.getObjMeasurement().setAddonProp(OMConductivity.STR_COND_HIGH_RANGE);
    ((OMConductivity)localOChannel.getObjMeasurement()).setIsU24_002(true);
    localOChannel = getChannels().get(0);
    ((OMConductivity)localOChannel.getObjMeasurement()).setIsU24_002(true);
    return i;
  }
  
  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    throw (T)paramThrowable;
  }
}
