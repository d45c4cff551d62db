package Milebex.launch;

import java.awt.event.ItemEvent;

final class SensorPanelItemStateListener implements java.awt.event.ItemListener {

    private SensorPanel panel;

    SensorPanelItemStateListener(SensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Passes logging radio button changes to loggingRadioButtonItemStateChanged on the panel.
     */
    public final void itemStateChanged(ItemEvent event) {
        panel.loggingRadioButtonItemStateChanged(event);
    }
}
