/*
 * Opens editing for the SensorPanel that holds the pressed button; the button must sit exactly two
 * parents below that panel, or the cast fails.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

final class SensorPanelButtonListener implements java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    SensorPanelButtonListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    public final void actionPerformed(ActionEvent event) {
        // GetSource returns the object which used this event
        sensors.editSensor((SensorPanel) ((JButton) event
                .getSource()).getParent().getParent());
    }
}
