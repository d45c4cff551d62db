/*
 * Hands each loss of focus on its component, with the event, to updateSensorLabel of the serial
 * sensor panel.
 */
package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class LabelUpdateFocusListener extends FocusAdapter {

    private SerialSensorPanel panel;

    LabelUpdateFocusListener(SerialSensorPanel panel) {
        this.panel = panel;
    }

    public final void focusLost(FocusEvent fe) {
        panel.updateSensorLabel(fe);
    }
}
