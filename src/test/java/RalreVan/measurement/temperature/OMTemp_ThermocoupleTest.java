package RalreVan.measurement.temperature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import RalreVan.measurement.OMJustMilliVolts;

import org.junit.jupiter.api.Test;

/**
 * A thermocouple reading becomes millivolts through its type's input constants (the ones the
 * millivolt channel of the same input uses) and degrees C through the type's reference table;
 * what falls outside the table is the -888.88 marker.
 */
class OMTemp_ThermocoupleTest {

    @Test
    void readingGivesTheTableTemperatureOfTheMillivoltsTheSameInputReads() {
        // K, J, S and T, each at a reading inside its range
        int[][] typeAndRaw = { {0, 3468}, {0, 12000}, {1, 20000}, {2, 10000}, {3, 45000} };
        for (int[] c : typeAndRaw) {
            double mV = new OMJustMilliVolts(c[0]).Xfer(new int[] { c[1] });
            double t = new OMTemp_Thermocouple(c[0]).Xfer(new int[] { c[1] });
            assertEquals(OMTemp_Thermocouple.MVtoC(c[0], mV), t, 0.2, "type " + c[0] + ", raw " + c[1]);
        }
        // the zero reading of type K is 0 mV, i.e. 0 C; 4.096 mV is 100 C (ITS-90)
        assertEquals(0.0, new OMTemp_Thermocouple(0).Xfer(new int[] { 3468 }), 0.001);
        assertEquals(100.0, OMTemp_Thermocouple.MVtoC(0, 4.096), 0.001);
        assertEquals(212.0, new OMTemp_Thermocouple(true, 0).convertTo(100.0, 1), 0.001);
    }

    @Test
    void readingsOutsideTheTypeAreMarkedAndExtendedTypesNeedSupport() {
        // type T reads 0 counts as about -114 mV, far below its table
        assertEquals(-888.88, new OMTemp_Thermocouple(3).Xfer(new int[] { 0 }));
        assertEquals(-888.88, new OMTemp_Thermocouple(true, 3).convertTo(-888.88, 1));
        // the spread of a reading is never negative
        assertEquals(-888.88, new OMTemp_Thermocouple_StdDev(0).Xfer(new int[] { 1000 }));
        assertEquals(-888.88, new OMTemp_Thermocouple_StdDev(false, 0).convertTo(-888.88, 0));

        OMTemp_Thermocouple k = new OMTemp_Thermocouple(0);
        k.setDoesSupportExtendedThermocoupleTypes(false);
        assertFalse(k.setSensorType(9));
        assertEquals(0, k.getSensorType());
        assertEquals(-200.0, OMTemp_Thermocouple.getSensorWorkingRange(k.getSensorType())[0]);
    }
}
