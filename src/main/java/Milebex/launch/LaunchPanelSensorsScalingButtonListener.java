package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 */
final class LaunchPanelSensorsScalingButtonListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsScalingButtonListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Forwards scaling button presses to LaunchPanelSensors.buttonScalingActionPerformed.
     */
    public final void actionPerformed(ActionEvent event) {
        // Only the panel set at construction is kept; the event goes on unchanged, with no checks
        // added here.
        sensors.buttonScalingActionPerformed(event);
    }
}
