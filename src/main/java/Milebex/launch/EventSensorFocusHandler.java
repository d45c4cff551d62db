/*
 * When a text field loses focus while empty, refills it with the owning event sensor panel's
 * default event name and copies that name into the sensor description, so leaving the field blank
 * restores the default.
 */
package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

final class EventSensorFocusHandler extends FocusAdapter
{
    private EventSensorPanel owner;
    
    EventSensorFocusHandler(final EventSensorPanel eventSensorPanel) {
        super();
        this.owner = eventSensorPanel;
    }
    
    @Override
    public final void focusLost(final FocusEvent focusEvent) {
        final JTextComponent component;
        // Casting the source means this handler must only be registered on text components, or a
        // ClassCastException results; text holding only spaces counts as non-empty.
        if ((component = (JTextComponent)focusEvent.getComponent()).getText().equals("")) {
            component.setText(this.owner.defaultEventName);
            this.owner.sensorDetails.setSensorDescription(this.owner.defaultEventName);
        }
    }
}
