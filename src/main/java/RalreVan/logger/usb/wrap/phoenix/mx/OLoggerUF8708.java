package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

/**
 * Same channel setup as the parent class, with its own device ID and product name.
 */
public class OLoggerUF8708 extends OLoggerUF8707
{
    public OLoggerUF8708()
    {

    }

    public OLoggerUF8708( OnsetSystem system, ODevice device )
    {
        super( system, device );
        // initObject runs again after the parent constructor, once more under the override.
        this.initObject( system, device );
    }

    //Product constants
    protected final short LOGGER_DEVICE_ID = 8708;

    protected final String LOGGER_PRODUCT_NAME = "MX2204";

    // These fields hide the parent's, so its initObject sets the parent's identity; this one
    // replaces it with this model's own.
    @Override
    public void initObject( OnsetSystem system, ODevice device )
    {
        super.initObject( system, device );
        setProductID( LOGGER_DEVICE_ID );
        setProductName( new String( LOGGER_PRODUCT_NAME ) );
    }

    @Override
    public String getModel()
    {
        return( LOGGER_PRODUCT_NAME );
    }

}
