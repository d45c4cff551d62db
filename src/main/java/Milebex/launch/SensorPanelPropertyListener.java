/*
 * Passes every property change event to the panel's sensorSelectorChanged, unfiltered, so that
 * method receives changes of any property name.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;

final class SensorPanelPropertyListener implements
        java.beans.PropertyChangeListener {

    private SensorPanel panel;

    SensorPanelPropertyListener(SensorPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent pce) {
        panel.sensorSelectorChanged(pce);
    }
}
