/*
 * Checks that getEnabledPorts drops the disabled ports and keeps the rest in their listed order.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EnabledCommPortFinderTest {

    @Test
    void onlyEnabledSerialPortsAreScannedInTheirOrder() {
        ArrayList all = new ArrayList(List.of("COM1", "COM3", "COM4"));
        ArrayList disabled = new ArrayList(List.of("COM3"));
        // COM3 is removed; COM1 stays ahead of COM4.
        assertEquals(List.of("COM1", "COM4"), EnabledCommPortFinder.getEnabledPorts(all, disabled));
    }
}
