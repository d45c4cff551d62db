package Milebex.launch;

import java.awt.event.ItemEvent;

/**
 * Forwards item events to LaunchPanelSensors.
 **/
final class LaunchPanelSensorsItemListener implements
        java.awt.event.ItemListener {

    private LaunchPanelSensors sensors;

    LaunchPanelSensorsItemListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Forwards LCD pulse combo item changes straight to LaunchPanelSensors without filtering.
     */
    public final void itemStateChanged(ItemEvent event) {
        sensors.lcdPulseComboItemStateChanged(event);
    }
}
