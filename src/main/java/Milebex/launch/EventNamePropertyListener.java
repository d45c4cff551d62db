package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Calls the same handler as EventTextChangeListener, so both listeners behave alike.
 */
final class EventNamePropertyListener implements PropertyChangeListener {

    private EventSensorPanel panel;

    EventNamePropertyListener(EventSensorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Makes the same call as EventTextChangeListener; retargeting one without the other makes
        // them differ.
        panel.eventTextPropertyChange(event);
    }
}
