/*
 * On every focus loss it calls the panel's labelFocusLost with the event, and does nothing on
 * focus gain.
 */
package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SensorPanelFocusLostListener extends FocusAdapter {

    private SensorPanel panel;

    SensorPanelFocusLostListener(SensorPanel panel) {
        this.panel = panel;
    }

    public final void focusLost(FocusEvent fe) {
        panel.labelFocusLost(fe);
    }
}
