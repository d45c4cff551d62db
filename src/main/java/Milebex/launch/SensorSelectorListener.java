/*
 * Relays selection property changes from the sensor selector button to
 * ExternalSensorPanel.sensorSelectorChanged, which keeps the panel's advanced details in step.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SensorSelectorListener implements PropertyChangeListener {
    private final ExternalSensorPanel panel;

    SensorSelectorListener(ExternalSensorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        this.panel.sensorSelectorChanged(evt);
    }
}
