/*
 * Declares the MX2302 model, product id 8962, as OLoggerUF8961 with its own id, name and starting
 * battery constants; all methods are inherited.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF8962 extends OLoggerUF8961
{
    public OLoggerUF8962()
    {

    }

    public OLoggerUF8962( OnsetSystem system, ODevice device )
    {
        super( system, device );
        this.initObject( system, device );
    }

    //Product constants
    protected final short LOGGER_DEVICE_ID = 8962;

    protected final String LOGGER_PRODUCT_NAME = "MX2302";
    protected final float LOGGER_START_BATTERY  = (float)2.5;
}
