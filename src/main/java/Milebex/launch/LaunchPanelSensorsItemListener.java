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
     * Forwards item state changes straight to LaunchPanelSensors without filtering.
     */
    public final void itemStateChanged(ItemEvent event) {
        sensors.itemStateChanged(event);
    }
}
