/*
 * Models one logger type by inheriting all behaviour from OLoggerUF512, changing only its
 * identifying constants and model name.
 */
package RalreVan.logger.shuttle;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

public class OLoggerUF513 extends OLoggerUF512 {

    public OLoggerUF513() {
        super();
    }

    public OLoggerUF513(OnsetSystem system, ODevice device) {
        super(system, device);
    }


    protected final short LOGGER_DEVICE_ID = 513;
    protected final String LOGGER_PRODUCT_NAME = "U-DT-2";


    /**
     * Returns the same text as LOGGER_PRODUCT_NAME but as a literal, so both must be edited
     * together.
     */
    @Override
    public String getModel() {
        return "U-DT-2";
    }
}
