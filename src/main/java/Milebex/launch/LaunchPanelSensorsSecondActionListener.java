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
     * Each press is handed to toggleImages, which decides what the image toggle does.
     */
    public final void actionPerformed(ActionEvent event) {
        sensors.toggleImages(event);
    }
}
