package Milebex.launch;

import java.awt.event.ItemEvent;

final class SensorPanelItemListener implements java.awt.event.ItemListener {

    private SensorPanel panel;

    SensorPanelItemListener(SensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Passes radio button changes to radioButtonListener on the panel.
     */
    public final void itemStateChanged(ItemEvent event) {
        panel.radioButtonListener(event);
    }
}
