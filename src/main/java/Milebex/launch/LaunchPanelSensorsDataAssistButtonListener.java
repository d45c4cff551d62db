package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 */
final class LaunchPanelSensorsDataAssistButtonListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsDataAssistButtonListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Forwards kWh button presses to LaunchPanelSensors.buttonDataAssistActionPerformed.
     */
    public final void actionPerformed(ActionEvent event) {
        // The handler is buttonDataAssistActionPerformed; the event goes on unchanged, and the
        // listener keeps only the panel from construction.
        sensors.buttonDataAssistActionPerformed(event);
    }
}
