package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 **/
final class LaunchPanelSensorsSecondActionListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsSecondActionListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Each press refreshes the sensor list through LaunchPanelSensors.
     */
    public final void actionPerformed(ActionEvent event) {
        sensors.buttonRefreshActionPerformed(event);
    }
}
