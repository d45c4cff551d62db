package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

final class SensorPanelLabelFocusGainedListener extends FocusAdapter {

    final SensorPanel panel;

    SensorPanelLabelFocusGainedListener(SensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Deferred so the selection is made after Swing finishes handling the focus change.
     */
    public final void focusGained(FocusEvent fe) {
        // Select all text in label field if it still holds the "enter label" placeholder
        SwingUtilities.invokeLater(new LabelSelectAllTask(this));
    }
}
