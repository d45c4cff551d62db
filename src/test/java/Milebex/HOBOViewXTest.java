package Milebex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HOBOViewXTest {

    // Saving a plot copies each series through encodeSeries; a manually calibrated series stays so.
    @Test
    void savedSeriesKeepsItsManualCalibration() {
        HOBOViewX.HOBOSeriesX series = new HOBOViewX.HOBOSeriesX();
        series.setManualCalibration(true);
        // The returned copy, not the series passed in, must carry the manual flag.
        HOBOViewX.HOBOSeriesX saved = new HOBOViewX().encodeSeries(new double[] {20.5, 21.0}, 1.0, 2.0, series);
        assertTrue(saved.isManualCalibration());
    }
}
