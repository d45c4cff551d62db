package RalreVan.eeprom;

import RalreVan.logger.OLogger;

/**
 * EEPROM of the water level loggers: crystal calibration and the six pressure sensor
 * coefficients.
 */
public class OEEPROM_WaterLevel extends OEEPROM {

    public OEEPROM_WaterLevel(OLogger logger) {
        super(logger);
    }

    public OEEPROM_WaterLevel(byte[] data, OLogger logger) {
        super(data, logger);
    }

    /**
     * Valid with the six float pressure coefficients.
     */
    @Override
    protected boolean checkValid() {
        // 24 bytes are six 4-byte floats.
        return getCoefficientBytes(0) != null && getCoefficientBytes(0).length >= 24;
    }
}
