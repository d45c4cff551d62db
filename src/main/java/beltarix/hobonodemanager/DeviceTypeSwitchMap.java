package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;

/**
 * Maps the DEVICE_TYPE enum constants to switch case numbers.
 */

final class DeviceTypeSwitchMap
{
    /** The case number of each DEVICE_TYPE, indexed by its ordinal. */

    static final int[] deviceTypeOrdinals;

    // initialize the case numbers of the DEVICE_TYPE constants

    static
    {
        // Sized from the enum at load time, so constants not set below keep case number 0.
        deviceTypeOrdinals = new int[DEVICE_TYPE.values().length];
        // Each constant is set in its own try, so a constant missing at run time leaves only its
        // own slot at 0 and the rest still get set.
        try
        {
            deviceTypeOrdinals[DEVICE_TYPE.ENDPOINT.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            deviceTypeOrdinals[DEVICE_TYPE.REPEATER.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            deviceTypeOrdinals[DEVICE_TYPE.RECEIVER.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
    }

}
