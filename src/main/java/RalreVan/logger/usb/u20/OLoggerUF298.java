/*
 * Reuses the OLoggerUF266 setup and channels for this model; both constructors set battery type 3
 * as their last step, after the parent and initObject setup.
 */
package RalreVan.logger.usb.u20;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF298 extends OLoggerUF266 {

    protected final short LOGGER_DEVICE_ID = 298;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U20L-01 Water Level";
    protected final String LOGGER_CODE_NAME = "Muskrat"; // non-localizable

    public OLoggerUF298() {
        super();
        setBatteryType((byte) 3);
    }

    public OLoggerUF298( OnsetSystem thisOnset, ODevice thisDevice ) {
        super( thisOnset, thisDevice );
        initObject( thisOnset, thisDevice );
        setBatteryType((byte) 3);
    }

}
