/*
 * Hands each property change event, of any property name, to the panel's stateTextPropertyChange
 * with no checks of its own.
 */
package Milebex.launch;

import java.beans.PropertyChangeEvent;

final class StateSensorPanelPropertyListener implements java.beans.PropertyChangeListener {

    private StateSensorPanel panel;

    StateSensorPanelPropertyListener(StateSensorPanel panel) {
        this.panel = panel;
    }

    public final void propertyChange(PropertyChangeEvent pce) {
        panel.stateTextPropertyChange(pce);
    }
}
