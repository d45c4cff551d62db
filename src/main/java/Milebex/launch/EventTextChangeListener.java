package Milebex.launch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes event name property changes to eventTextPropertyChange on the event panel.
 */
final class EventTextChangeListener implements PropertyChangeListener {

    private EventSensorPanel panel;

    EventTextChangeListener(EventSensorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Every property change is passed on, whatever its property name, to the panel.
        panel.eventTextPropertyChange(event);
    }
}
