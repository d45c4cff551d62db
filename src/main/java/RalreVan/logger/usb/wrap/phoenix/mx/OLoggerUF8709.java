/*
 * Declares the constants for the MX2205 model: product id 8709, a 12-bit temperature channel, an
 * 8-bit battery channel and six channel ids. All methods, initObject included, are inherited
 * unchanged from OLoggerUF8705.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF8709 extends OLoggerUF8705
{
    public OLoggerUF8709()
    {

    }

    public OLoggerUF8709( OnsetSystem system, ODevice device )
    {
        super( system, device );
        // initObject runs again after super() returns, by which point this class's field
        // initializers have run.
        this.initObject( system, device );
    }

    //Product constants
    protected final short LOGGER_DEVICE_ID = 8709;

    protected final String LOGGER_PRODUCT_NAME = "MX2205";
    protected final float LOGGER_START_BATTERY  = (float)2.5;
    protected final int LOGGER_MEMORY_SIZE = 176128;

    //Logger specific
    protected final int MX22xx_TEMP_CHAN_BITS   = 12;
    protected final int MX22xx_BATT_CHAN_BITS   = 8;

    protected final int MX22xx_TEMP_OFFSET 		= 0;
    protected final int MX22xx_BATT_OFFSET 		= 1;
    protected final int MX22xx_CHAN_COUNT		= 2;

    public final int ALARM_CHANNEL_COUNT    						= 1;    //# of channels with alarms

    protected final String[] ASN1_CHANNEL_IDS       	 	        = {"1.1","1.2","1.3","1.4","1.5","2.1"};

    //Define indexes into the ASN1_CHANNEL_IDS array for specific channels
    protected final byte TEMP_CHANNEL_INDEX         = 0;
    /**
     * These index ASN1_CHANNEL_IDS; for example, BATTERY_CHANNEL_INDEX 5 selects "2.1".
     */
    protected final byte TEMP_MAX_CHANNEL_INDEX     = 1;
    protected final byte TEMP_MIN_CHANNEL_INDEX     = 2;
    protected final byte TEMP_AVG_CHANNEL_INDEX     = 3;
    protected final byte TEMP_SD_CHANNEL_INDEX      = 4;
    protected final byte BATTERY_CHANNEL_INDEX      = 5;
}
