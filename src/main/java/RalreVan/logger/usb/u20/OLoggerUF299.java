/*
 * Adds no behaviour to OLoggerUF267: it inherits initObject, getModel and setUpChannels, and the
 * two-argument constructor calls initObject after the parent constructor returns.
 */
package RalreVan.logger.usb.u20;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF299 extends OLoggerUF267 {

    protected final short LOGGER_DEVICE_ID = 299;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U20L-02 Water Level";
    protected final String LOGGER_CODE_NAME = "Muskrat"; // non-localizable

    public OLoggerUF299() {
        super();
    }

    public OLoggerUF299( OnsetSystem thisOnset, ODevice thisDevice ) {
        super( thisOnset, thisDevice );
        initObject( thisOnset, thisDevice );
    }

}
