/*
 * Drives the display series panel through its int setters, as stored settings arrive, and checks
 * which controls it enables and what it maps unknown values to.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class DisplaySeriesPanelTest {

    /**
     * Takes the first combo box among the panel's direct children, which must be the direction
     * combo.
     */
    private static JComboBox directionCombo(DisplaySeriesPanel panel) {
        for (Component c : panel.getComponents())
            if (c instanceof JComboBox)
                return (JComboBox) c;
        throw new AssertionError("no direction combo");
    }

    /**
     * Relies on the battery-last check box being the panel's last child.
     */
    private static JCheckBox batteryLastBox(DisplaySeriesPanel panel) {
        Component[] components = panel.getComponents();
        return (JCheckBox) components[components.length - 1];
    }

    @Test
    void directionAppliesOnlyToLabelAndMeasurementOrders() {
        DisplaySeriesPanel panel = new DisplaySeriesPanel();
        panel.setSortOrder(DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal());
        assertFalse(directionCombo(panel).isEnabled());
        // Ordinal 3 is asserted to be MEASUREMENT, one of the orders that have a direction.
        panel.setSortOrder(3);
        assertEquals(DisplaySeriesPanel.SORT_ORDER.MEASUREMENT.ordinal(), panel.getSortOrderInt());
        assertTrue(directionCombo(panel).isEnabled());
        panel.setSortDirection(DisplaySeriesPanel.SORT_DIRECTION.DESCENDING.ordinal());
        assertEquals(1, panel.getSortDirectionInt());
    }

    @Test
    void unknownStoredOrderFallsBackToLoggerDefault() {
        DisplaySeriesPanel panel = new DisplaySeriesPanel();
        // An order number the panel does not know, 7, falls back to the logger default.
        panel.setSortOrder(7);
        assertEquals(DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal(), panel.getSortOrderInt());
    }

    @Test
    void batteryChannelCanBeLastOnlyWhileShown() {
        DisplaySeriesPanel panel = new DisplaySeriesPanel();
        panel.setShowBatteryChannel(false);
        // With the battery channel hidden, the option to put it last is disabled.
        assertFalse(batteryLastBox(panel).isEnabled());
        panel.setShowBatteryChannel(true);
        assertTrue(batteryLastBox(panel).isEnabled());
    }
}
