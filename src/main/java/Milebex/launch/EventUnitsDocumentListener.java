package Milebex.launch;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Copies the units typed on an event panel into the LCD event units field, so the LCD shows the
 * event's units. A blank entry leaves the LCD units as they are.
 */
final class EventUnitsDocumentListener implements DocumentListener, Runnable {

    private LaunchPanelSensors sensors;
    private EventSensorPanel eventPanel;

    EventUnitsDocumentListener(LaunchPanelSensors sensors, EventSensorPanel eventPanel) {
        this.sensors = sensors;
        this.eventPanel = eventPanel;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        SwingUtilities.invokeLater(this);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        SwingUtilities.invokeLater(this);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    /** Runs after the edit, since a document cannot be changed from its own listener. */
    @Override
    public void run() {
        String units = eventPanel.getUnit().trim();
        if (!units.isEmpty()) {
            sensors.lcdEventUnits.setText(units);
        }
    }
}
