/*
 * Defines a second model on the OLoggerUF266 base that keeps the parent's channel setup and
 * changes only its identity. initObject runs the parent's setup and then sets product ID 268, the
 * product name, firmware version, DTF behaviour and version, and start battery, and getModel
 * returns a fixed model string. The code name is read from the message bundle rather than written
 * as a literal.
 */
package RalreVan.logger.usb.u20;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

/**
 * Implementation of OLoggerUF268, an extension of OLoggerUF266.
 * 
 */
public class OLoggerUF268 extends OLoggerUF266 {
    
    protected final short LOGGER_DEVICE_ID = 268;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U20-002-02 Pressure";
    /**
     * Read from olmessageBundle while the instance's fields are initialised, so the bundle has to
     * be usable at construction time.
     */
    protected final String LOGGER_CODE_NAME = olmessageBundle.getString("otter.family");

    protected final short LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
    protected final short LOGGER_DTF_VERSION = 1;
    protected final float LOGGER_START_BATTERY = 3.02f;

    protected final int READ_BLOCK_SIZE = 64;
    protected final int LOGGER_BLOCK_SIZE = 64;
    protected final int LOGGER_MEMORY_SIZE = 64 * 1024;
    protected final int CFR_SIGNATURE_SIZE = 256;
    
    protected final int BITS_PER_SAMPLE_DFLT = 16;
    protected final int UF268_PRES_OFFSET = 0;
    protected final int UF268_TEMP_OFFSET = 1;
    protected final int UF268_BATT_OFFSET = 2;
    protected final int UF268_CHAN_COUNT = 3;
    protected final int UF268_PRES_BITSIZE = 14;
    protected final int UF268_TEMP_BITSIZE = 10;
    protected final int UF268_BATT_BITSIZE = 8;
    protected final int UF268_PRES_BIT_OFFSET = 0;
    protected final int UF268_TEMP_BIT_OFFSET = 14;
    protected final int UF268_BATT_BIT_OFFSET = 24;
    
    protected final double DEAD_BATTERY_VOLTAGE = 3.1;
    protected final double LOW_BATTERY_VOLTAGE = 3.1;
    protected final double FULL_BATTERY_VOLTAGE = 3.6;

    protected final int EEPROM_MEMORY_SIZE = 256;
    protected final int EEPROM_READ_BLOCK_SIZE = 64;
    protected final int EEPROM_READ_BLOCK_COUNT = 4;
    protected final int EEPROM_WRITE_BLOCK_SIZE = 4;
    protected final int EEPROM_WRITE_BLOCK_COUNT = 64;
    protected final int MAXIMUM_INTERVAL_COUNT = 8;
    protected final int INTERVAL_SIZE = 23;

    public OLoggerUF268() {
        super();
    }

    public OLoggerUF268( OnsetSystem thisOnset, ODevice thisDevice ) {
        super( thisOnset, thisDevice );
        // Runs after the parent constructor, when all fields here, including the bundle-derived
        // code name, are initialised.
        initObject( thisOnset, thisDevice );
    }

    @Override
    public void initObject( OnsetSystem thisOnset, ODevice thisDevice ) {
        // The parent's setup comes first, so the values set below follow it.
        super.initObject( thisOnset, thisDevice );
        setProductID( LOGGER_DEVICE_ID );
        setFirmwareVersionNumber( LOGGER_VERSION_NUMBER );
        setProductName( new String( LOGGER_PRODUCT_NAME ) );
        setDTFBehavior( LOGGER_DTF_BEHAVIOR );
        setDTFVersion( LOGGER_DTF_VERSION );
        setStartBattery( LOGGER_START_BATTERY );
    }

    @Override
    public String getModel() {
        return(  "U20-002-02" ); // non-localizable
    }
}
