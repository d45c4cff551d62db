package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 */
final class LaunchPanelSensorsAlarmsButtonListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsAlarmsButtonListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Forwards alarms button presses to LaunchPanelSensors.buttonAlarmsActionPerformed.
     */
    public final void actionPerformed(ActionEvent event) {
        // The listener holds only the panel set at construction and adds no checks before handing
        // the event over.
        sensors.buttonAlarmsActionPerformed(event);
    }
}
