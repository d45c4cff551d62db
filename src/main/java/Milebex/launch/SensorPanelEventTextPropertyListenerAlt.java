/*
 * Behaves the same as SensorPanelEventTextPropertyListener: every property change goes to the
 * panel's eventTextPropertyChange, unfiltered by property name.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SensorPanelEventTextPropertyListenerAlt implements PropertyChangeListener {

    private SensorPanel panel;

    SensorPanelEventTextPropertyListenerAlt(SensorPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent pce) {
        panel.eventTextPropertyChange(pce);
    }
}
