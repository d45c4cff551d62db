package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 **/
final class LaunchPanelSensorsRefreshButtonListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsRefreshButtonListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Each press refreshes the sensor list through LaunchPanelSensors.
     */
    public final void actionPerformed(ActionEvent event) {
        // The event reaches buttonRefreshActionPerformed unchanged; the listener keeps nothing but
        // the panel passed to its constructor.
        sensors.buttonRefreshActionPerformed(event);
    }
}
