package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 */
final class LaunchPanelSensorsAdvancedButtonListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsAdvancedButtonListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Button presses open the advanced launch settings through LaunchPanelSensors.
     */
    public final void actionPerformed(ActionEvent event) {
        // The event reaches buttonAdvancedActionPerformed unchanged; this listener holds nothing
        // but the panel passed to its constructor.
        sensors.buttonAdvancedActionPerformed(event);
    }
}
