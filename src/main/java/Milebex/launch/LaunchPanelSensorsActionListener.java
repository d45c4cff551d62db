package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 **/
final class LaunchPanelSensorsActionListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsActionListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Forwards sensor mode combo actions to LaunchPanelSensors unchanged.
     */
    public final void actionPerformed(ActionEvent event) {
        sensors.sensorModeComboActionPerformed(event);
    }
}
