/*
 * Adds no behaviour to OLoggerUF266: every method is inherited, and the two-argument constructor
 * calls initObject once the parent constructor has returned.
 */
package RalreVan.logger.usb.u20;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF300 extends OLoggerUF266 {

    protected final short LOGGER_DEVICE_ID = 300;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U20L-04 Water Level";  // non-localizable
    protected final String LOGGER_CODE_NAME = "Muskrat"; // non-localizable

    public OLoggerUF300() {
        super();
    }

    public OLoggerUF300( OnsetSystem thisOnset, ODevice thisDevice ) {
        super( thisOnset, thisDevice );
        initObject( thisOnset, thisDevice );
    }

}
