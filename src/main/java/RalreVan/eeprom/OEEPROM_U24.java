package RalreVan.eeprom;

import RalreVan.logger.OLogger;

/**
 * EEPROM of the conductivity loggers: crystal calibration, the calibrations of the two
 * conductivity ranges and of the temperature channel.
 */
public class OEEPROM_U24 extends OEEPROM {

    public OEEPROM_U24(OLogger logger) {
        super(logger);
    }

    public OEEPROM_U24(byte[] data, OLogger logger) {
        super(data, logger);
    }

    /**
     * Valid with both conductivity calibrations.
     */
    @Override
    protected boolean checkValid() {
        // Indexes follow tag order, so the first two channel calibration tags must be the
        // conductivity ones.
        return getCoefficientBytes(0) != null && getCoefficientBytes(1) != null;
    }

    /** Calibration of the low range conductivity channel. */
    public byte[] getConductivityCalibrationDataChan0() {
        return getCoefficientBytes(0);
    }

    /** Calibration of the full range conductivity channel. */
    public byte[] getConductivityCalibrationDataChan1() {
        return getCoefficientBytes(1);
    }

    /** Calibration of the temperature channel, or null when the EEPROM holds none. */
    public byte[] getTemperatureCalibrationData() {
        // A third tag is optional: the object is valid without it.
        return getCoefficientBytes(2);
    }
}
