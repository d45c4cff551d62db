package RalreVan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Event channels collect their values in OArrays; an event at the time of the last entry
 * overwrites its value through getArray()[getTail() - 1].
 */
class OArrayTest {

    @Test
    void growsPastItsCapacityAndLetsTheLastValueBeOverwritten() {
        // There is room for two values only, so the third addItem has to grow the array.
        OArray values = new OArray(2, 2);
        values.addItem(0.0);
        values.addItem(1.0);
        values.addItem(0.0);
        assertEquals(3, values.getLength());
        // getTail() is one past the last value, so this overwrites the third entry.
        values.getArray()[values.getTail() - 1] = 1.0;
        assertEquals(1.0, values.getTopItem());
        values.addItem(0.0);
        // The overwritten 1.0 stays in place, and getArray() holds exactly the four values added.
        assertArrayEquals(new double[] { 0.0, 1.0, 1.0, 0.0 }, values.getArray());
        values.emptyCollection();
        assertEquals(0, values.getLength());
    }
}
