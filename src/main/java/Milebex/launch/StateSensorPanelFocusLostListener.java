/*
 * Restores the panel's default state name when a text field loses focus while empty, writing it
 * both to the field and to the sensor details description.
 */
package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

final class StateSensorPanelFocusLostListener extends FocusAdapter {

    private StateSensorPanel panel;

    StateSensorPanelFocusLostListener(StateSensorPanel panel) {
        this.panel = panel;
    }

    public final void focusLost(FocusEvent fe) {
        JTextComponent source;

        StateSensorPanel.logger.debug("Firing focus lost event");
        // Only an exactly empty string triggers this; whitespace-only text is kept, and the
        // focused component must be a JTextComponent.
        if ((source = (JTextComponent) fe.getComponent()).getText().equals(""))
        {
            source.setText(panel.defaultStateName);
            panel.sensorDetails.setSensorDescription(panel.defaultStateName);
        }
    }
}
