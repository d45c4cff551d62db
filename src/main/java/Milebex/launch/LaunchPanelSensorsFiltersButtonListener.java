package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 */
final class LaunchPanelSensorsFiltersButtonListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsFiltersButtonListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Forwards filters button presses to LaunchPanelSensors.buttonFiltersActionPerformed.
     */
    public final void actionPerformed(ActionEvent event) {
        // Only the panel set at construction is kept; each press passes its event on with no
        // checks.
        sensors.buttonFiltersActionPerformed(event);
    }
}
