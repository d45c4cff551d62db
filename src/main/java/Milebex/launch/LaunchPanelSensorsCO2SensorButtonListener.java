package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 **/
final class LaunchPanelSensorsCO2SensorButtonListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsCO2SensorButtonListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Button presses open the CO2 sensor settings through LaunchPanelSensors.
     */
    public final void actionPerformed(ActionEvent event) {
        // The event reaches buttonCO2SensorActionPerformed unchanged; the listener holds nothing
        // but the panel given to its constructor.
        sensors.buttonCO2SensorActionPerformed(event);
    }
}
