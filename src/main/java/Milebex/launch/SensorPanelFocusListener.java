package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class SensorPanelFocusListener extends FocusAdapter {

    private SensorPanel panel;

    SensorPanelFocusListener(SensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Passes text field focus loss to channelNameFocusLost on the panel.
     */
    public final void focusLost(FocusEvent event) {
        panel.channelNameFocusLost(event);
    }
}
