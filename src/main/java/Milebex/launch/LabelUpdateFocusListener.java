package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Pushes the label typed on a serial sensor panel to its sensor when the field loses focus.
 */
final class LabelUpdateFocusListener extends FocusAdapter {

    private SerialSensorPanel panel;

    LabelUpdateFocusListener(SerialSensorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusLost(FocusEvent event) {
        panel.updateSensorLabel(event);
    }
}
