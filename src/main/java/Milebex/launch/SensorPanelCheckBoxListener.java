/*
 * Toggles whether the sensor is enabled for the SensorPanel holding the clicked check box, found
 * two parents up; any other layout breaks the casts.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

final class SensorPanelCheckBoxListener
        implements
            java.awt.event.ActionListener {

    private LaunchPanelSensors sensors;

    SensorPanelCheckBoxListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    public final void actionPerformed(ActionEvent event) {
        JCheckBox cb = (JCheckBox) event.getSource();
        sensors.toggleSensorEnabled((SensorPanel) cb.getParent().getParent());
    }
}
