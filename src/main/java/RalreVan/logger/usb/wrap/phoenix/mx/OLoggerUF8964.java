/*
 * Describes the MX2304 model on top of OLoggerUF8963. A constructor finishes setup through
 * initObject. A set of final constants gives the model's identity, the bit widths and offsets of
 * its temperature and battery channels, and the identifiers of its six logical channels. These
 * constants are instance fields, so a superclass field with the same name is hidden, not
 * overridden, and code declared in the superclass keeps reading its own copy.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

/////////////////////////////////////////////////////////////////////////
//                                                                     //
//  CLASS: OLoggerUF8964                                           //
//         to use the MX2304 logger                                   //
//                                                                     //
/////////////////////////////////////////////////////////////////////////
public class OLoggerUF8964 extends OLoggerUF8963 {

    /////////////////////////////////////////////////////////////////////////
    //                                                                     //
    //    CONSTRUCTOR                                                       //
    //                                                                     //
    /////////////////////////////////////////////////////////////////////////
    public OLoggerUF8964() {

    }

    public OLoggerUF8964(OnsetSystem system, ODevice device) {
        super(system, device);
        // initObject runs after super(system, device) has returned, so this class's field
        // initializers have already run by then.
        initObject(system, device);
    }


    /////////////////////////////////////////////////////////////////////////
    //                                                                     //
    //    CONSTANTS                                                   //
    //                                                                     //
    /////////////////////////////////////////////////////////////////////////

    protected final short  LOGGER_DEVICE_ID        = 8964;
    protected final String LOGGER_PRODUCT_NAME     = "MX2304";
    protected final float  LOGGER_START_BATTERY    = 2.5F;
    protected final int    LOGGER_MEMORY_SIZE      = 131072;

    /**
     * These are per-sample widths in bits: 12 for temperature and 8 for battery. MX22xx_CHAN_COUNT
     * below counts these two recorded channels.
     */
    protected final int    MX22xx_TEMP_CHAN_BITS   = 12;
    protected final int    MX22xx_BATT_CHAN_BITS   = 8;

    protected final int    MX22xx_TEMP_OFFSET      = 0;
    protected final int    MX22xx_BATT_OFFSET      = 1;

    protected final int    MX22xx_CHAN_COUNT       = 2;
    public final int       ALARM_CHANNEL_COUNT     = 1;


    /**
     * Position i holds the identifier for the channel whose index constant below equals i. For
     * example, BATTERY_CHANNEL_INDEX 5 selects "2.1" and TEMP_AVG_CHANNEL_INDEX 3 selects "1.4".
     */
    protected final String ASN1_CHANNEL_IDS[] = {
            "1.1",
            "1.2",
            "1.3",
            "1.4",
            "1.5",
            "2.1",
    };

    protected final byte   TEMP_CHANNEL_INDEX      = 0;
    protected final byte   TEMP_MAX_CHANNEL_INDEX  = 1;
    protected final byte   TEMP_MIN_CHANNEL_INDEX  = 2;
    protected final byte   TEMP_AVG_CHANNEL_INDEX  = 3;
    protected final byte   TEMP_SD_CHANNEL_INDEX   = 4;
    protected final byte   BATTERY_CHANNEL_INDEX   = 5;
}
