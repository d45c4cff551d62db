/*
 * Relays every property change it is registered for to the panel's eventTextPropertyChange, with
 * no filtering by property name here.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SensorPanelEventTextPropertyListener implements PropertyChangeListener {

    private SensorPanel panel;

    SensorPanelEventTextPropertyListener(SensorPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent pce) {
        panel.eventTextPropertyChange(pce);
    }
}
