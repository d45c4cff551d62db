package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes increment spinner text field changes to eventSpinnerPropertyChange on the event panel.
 */
final class EventSpinnerChangeListener implements PropertyChangeListener {

    private EventSensorPanel panel;

    EventSpinnerChangeListener(EventSensorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // No property name is filtered here; every change reaches the panel exactly as received.
        panel.eventSpinnerPropertyChange(event);
    }
}
