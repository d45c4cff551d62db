package RalreVan.measurement;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.OSelectableRange;
import RalreVan.measurement.battery.OMBattery_Type10;
import RalreVan.measurement.battery.OMBattery_Type11;
import RalreVan.measurement.battery.OMBattery_Type9;
import RalreVan.measurement.power.OMPower_AmpHours;
import RalreVan.measurement.power.OMPower_VAh;
import RalreVan.measurement.power.OMPower_WattHours;
import RalreVan.measurement.pressure.OMAbsPressure_DRWL;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_ColdChain;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_Hart;
import RalreVan.measurement.voltage.OMVoltageVerisDC;
import RalreVan.measurement.voltage.OMVoltage_Battery;
import RalreVan.measurement.voltage.OMVoltage_FlexBattery;
import RalreVan.measurement.voltage.OMVoltage_H08;
import RalreVan.measurement.voltage.OMVoltage_PipeBattery;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.measurement.voltage.OMVoltage_StdU24Battery;
import RalreVan.measurement.voltage.OMVoltage_Type4Battery;

import org.junit.jupiter.api.Test;

/**
 * Raw readings become real values: energy, pressure, humidity and current from their counts, the
 * logger battery at a count of zero (external power), and battery full ranges whatever way the
 * voltage runs.
 */
class MeasurementConversionTest {

    @Test
    void apparentEnergyOfLargeCountsIsTheirHypotenuse() {
        // 40000 VARh and 30000 Wh: the sum of the squares is beyond the int range
        assertEquals(50000.0, new OMPower_VAh().Xfer(new int[] { 40000, 30000 }), 0.001);
        assertEquals(5.0, new OMPower_VAh().Xfer(new int[] { 3, 4 }), 0.001);
    }

    @Test
    void energyConvertFromTakesAValueInTheGivenUnitBackToTheCurrentUnit() {
        OMPower_WattHours energy = new OMPower_WattHours(); // current unit Wh
        assertEquals(2.5, energy.convertTo(2500.0, 1), 1e-9);
        assertEquals(2500.0, energy.convertFrom(2.5, 1), 1e-9);
        assertEquals(2500.0, energy.convertFromWithoutRound(2.5, 1), 1e-9);

        energy.setUnitIndex(1); // current unit kWh
        assertEquals(2.5, energy.convertFrom(2500.0, 0), 1e-9);
        assertEquals(2.5, energy.convertFromWithoutRound(2500.0, 0), 1e-9);
    }

    @Test
    void differentialPressureConvertFromTakesAValueInTheGivenUnitBackToTheCurrentUnit() {
        OMPressureDifferentialPhx pressure = new OMPressureDifferentialPhx(); // current unit in WC
        assertEquals(1.0, pressure.convertFromWithoutRound(249.0889, 2), 1e-9);
        assertEquals(1.0, pressure.convertFromWithoutRound(1.0, 0), 1e-9);
        assertEquals(1.0, pressure.convertFromWithoutRound(2.490889, 5), 1e-9); // mbar

        pressure.setUnitIndex(2); // current unit Pa
        assertEquals(249.0889, pressure.convertFromWithoutRound(1.0, 0), 1e-9);

        pressure.setUnitIndex(5); // current unit mbar
        assertEquals(2.49089, pressure.convertFrom(1.0, 0), 1e-9);
    }

    @Test
    void ampHoursScaleByTheRangeAndSelectionTheyAreGiven() {
        OSelectableRange range = new OSelectableRange(new double[] { 0.5, 2.0 }, (byte) 1, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL);
        assertEquals(500.0, new OMPower_AmpHours(range).Xfer(new int[] { 250 }), 1e-9);
        assertEquals(25.0, new OMPower_AmpHours((byte) 2).Xfer(new int[] { 250 }), 1e-9);
    }

    @Test
    void countsAreReadFromTheirOwnElement() {
        // raw[0] is the thermistor count and raw[1] the pressure count
        int[] raw = { 512, 30000 };
        assertEquals(30000.0, new OMAbsPressure_DRWL((byte[]) null).Xfer(raw));
        assertEquals(30000.0, new OMAbsPressure_DRWL().Xfer(raw));

        // raw[0] is the temperature count and raw[1] the humidity count:
        // 1000 counts: -2.0468 + 36.7 - 1.5955 = 33.06 %
        OMRH_Sensirion_ColdChain rh = new OMRH_Sensirion_ColdChain();
        assertEquals(33.06, rh.Xfer(new int[] { 2000, 1000 }), 1e-9);
        assertEquals(rh.transferFunction(2000, 1000), rh.Xfer(new int[] { 2000, 1000 }), 0.005);
    }

    @Test
    void currentFollowsTheVoltageAcrossTheCalibrationRange() {
        OMVoltageVerisDC current = new OMVoltageVerisDC(new double[] { 0.0, 100.0 });
        int half = (int) current.getFullRaw() / 2; // 1.25 V
        assertEquals(50.0, current.Xfer(new int[] { half }), 0.02);
        assertEquals(100.0, current.Xfer(new int[] { (int) current.getFullRaw() - 1 }), 0.02);
    }

    @Test
    void aSensorsCalibrationStaysWhenAnotherSensorIsMadeOrCopied() {
        // conductivity 2 uS per count, no temperature compensation, ceiling 100000 counts
        new OMConductivity().setFltCoefficients(new float[] { 0, 2, 0, 0, 0, 0, 0, 0, 0, 100000 });
        new OMConductivity().clone(); // an uncalibrated sensor
        assertEquals(2000.0, OMConductivity.staticConductivity(new int[] { 1000, 2048 }), 1e-9);

        // a pH channel calibrated 10 mV off, then another pH channel made
        OMpH ph = new OMpH();
        ph.setCalibrationOffset(10.0);
        double calibrated = ph.Xfer(new int[] { 2048, 30000 });
        new OMpH();
        assertEquals(calibrated, ph.Xfer(new int[] { 2048, 30000 }));

        // a 10 kOhm thermistor reads 25 C at mid scale, whatever another thermistor is given
        OMTemp_Thermistor_Steinhart_Hart thermistor = new OMTemp_Thermistor_Steinhart_Hart();
        thermistor.setCoefficientArray(new float[] { 1.129148e-3f, 2.34125e-4f, 0f, 8.76741e-8f, 0f });
        new OMTemp_Thermistor_Steinhart_Hart().setCoefficientArray(new float[] { 1e-3f, 2e-4f, 0f, 1e-7f, 0f });
        assertEquals(25.0, thermistor.Xfer(new int[] { 2047 }), 0.05);
    }

    @Test
    void thermistorReadsItsResistanceOnItsOwnFullScaleAndPullup() {
        // 10 kOhm at 25 C: mid scale of a 14-bit reading, two thirds of the scale with a 5 kOhm pullup
        float[] coefficients = { 1.129148e-3f, 2.34125e-4f, 0f, 8.76741e-8f, 0f };
        OMTemp_Thermistor_Steinhart_Hart wide = new OMTemp_Thermistor_Steinhart_Hart(16384.0, 0);
        wide.setCoefficientArray(coefficients);
        assertEquals(25.0, wide.Xfer(new int[] { 8191 }), 0.05);
        OMTemp_Thermistor_Steinhart_Hart pullup = new OMTemp_Thermistor_Steinhart_Hart(new double[] { 5000.0, Double.POSITIVE_INFINITY });
        pullup.setCoefficientArray(coefficients);
        assertEquals(25.0, pullup.Xfer(new int[] { 2730 }), 0.05);
    }

    @Test
    void batteryCountOfZeroIsZeroVoltsAndRangesRunFromLowToHigh() {
        assertEquals(0.0, new OMBattery_Type10().Xfer(new int[] { 0 }));
        assertEquals(0.0, new OMBattery_Type9().Xfer(new int[] { 0 }));
        assertEquals(OMBattery_Type10.BATTERY_BAD, OMBattery_Type10.getBatteryState(new OMBattery_Type10().Xfer(new int[] { 0 })));
        assertEquals(2.55, new OMBattery_Type10().Xfer(new int[] { 120 }), 0.001);

        // voltage rising with the count: 4093 counts of 0.01953125 V
        assertArrayEquals(new double[] { 0.0, 79.94 }, new OMBattery_Type11().getSensorFullRange(), 0.001);
        OMVoltage_Battery[] batteries = { new OMVoltage_StdBattery(), new OMVoltage_StdU24Battery(),
                new OMVoltage_Type4Battery(), new OMVoltage_FlexBattery(), new OMVoltage_PipeBattery() };
        for (OMVoltage_Battery b : batteries) {
            double[] range = b.getSensorFullRange();
            double atZero = b.Xfer(new int[] { 0, 0 });
            double atTop = b.Xfer(new int[] { (int) b.getFullRaw() - 1, 0 });
            assertTrue(range[0] < range[1], b.getClass().getSimpleName());
            assertEquals(Math.min(atZero, atTop), range[0], b.getClass().getSimpleName());
        }
        // 8-bit H08 reading over 0 to 2.5 V
        assertArrayEquals(new double[] { 0.005, 2.485 }, new OMVoltage_H08().getSensorWorkingRange(), 0.001);
    }
}
