/*
 * Describes the MX2305 model as a subclass of OLoggerUF8964. It redeclares the identity constants,
 * ALARM_CHANNEL_COUNT and ASN1_CHANNEL_IDS, which hide the same-named fields of OLoggerUF8964
 * rather than replace them, so methods declared there still read the MX2304 values. It also
 * declares temperature and battery widths and offsets under UF8963-prefixed names. The constructor
 * chains to OLoggerUF8964's constructor, which itself calls initObject, and then calls initObject
 * once more.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

/////////////////////////////////////////////////////////////////////////
//                                                                     //
//  CLASS: OLoggerUF8965                                                  //
//         to use the MX2305 logger                                       //
//                                                                     //
/////////////////////////////////////////////////////////////////////////
public class OLoggerUF8965 extends OLoggerUF8964 {

    /////////////////////////////////////////////////////////////////////////
    //                                                                     //
    //    CONSTRUCTOR                                                       //
    //                                                                     //
    /////////////////////////////////////////////////////////////////////////
    public OLoggerUF8965() {

    }

    public OLoggerUF8965(OnsetSystem system, ODevice device) {
        super(system, device);
        initObject(system, device);
    }


    /////////////////////////////////////////////////////////////////////////
    //                                                                     //
    //    CONSTANTS                                                   //
    //                                                                     //
    /////////////////////////////////////////////////////////////////////////

    protected final short  LOGGER_DEVICE_ID    = 8965;
    protected final String LOGGER_PRODUCT_NAME  = "MX2305";
    protected final float  LOGGER_START_BATTERY = 2.5F;
    protected final int    LOGGER_MEMORY_SIZE   = 131072;

    protected final int    UF8963_TEMP1_CHAN_BITS  = 12;
    protected final int    UF8963_BATT_CHAN_BITS   = 8;

    protected final int    UF8963_TEMP1_OFFSET      = 0;
    /**
     * The battery offset is 2 here, where OLoggerUF8964 uses 1 for its battery channel; the
     * temperature offset is 0 in both.
     */
    protected final int    UF8963_BATT_OFFSET       = 2;

    protected final int    UF8963_CHAN_COUNT        = 2;
    public final int       ALARM_CHANNEL_COUNT      = 1;


    protected final String ASN1_CHANNEL_IDS[] = {
            "1.1",
            "1.2",
            "1.3",
            "1.4",
            "1.5",
            "2.1",
    };

    /**
     * These indices address ASN1_CHANNEL_IDS above: TEMP1_SD_CHANNEL_INDEX 4 picks "1.5" and
     * BATTERY_CHANNEL_INDEX 5 picks "2.1".
     */
    protected final byte   TEMP1_CHANNEL_INDEX          = 0;
    protected final byte   TEMP1_MAX_CHANNEL_INDEX      = 1;
    protected final byte   TEMP1_MIN_CHANNEL_INDEX      = 2;
    protected final byte   TEMP1_AVG_CHANNEL_INDEX      = 3;
    protected final byte   TEMP1_SD_CHANNEL_INDEX       = 4;
    protected final byte   BATTERY_CHANNEL_INDEX        = 5;
}
