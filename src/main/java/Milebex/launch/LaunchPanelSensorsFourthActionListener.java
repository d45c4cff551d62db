package Milebex.launch;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to LaunchPanelSensors.
 */
final class LaunchPanelSensorsFourthActionListener implements
        java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsFourthActionListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Button presses show launch information through LaunchPanelSensors.showLaunchInfo.
     */
    public final void actionPerformed(ActionEvent event) {
        sensors.showLaunchInfo(event);
    }
}
