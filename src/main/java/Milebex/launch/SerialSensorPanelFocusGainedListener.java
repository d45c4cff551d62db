package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/**
 * Listener that selects all text in this panel's labelTextField when
 * focus is gained.
 */
final class SerialSensorPanelFocusGainedListener extends FocusAdapter {

    final SerialSensorPanel panel;

    SerialSensorPanelFocusGainedListener(SerialSensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Deferred so the selection is not undone by Swing's own focus handling.
     */
    public final void focusGained(FocusEvent fe) {
        SwingUtilities.invokeLater(new SerialSensorSelectAllTask(this));
    }
}
