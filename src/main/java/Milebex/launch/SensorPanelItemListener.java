package Milebex.launch;

import java.awt.event.ItemEvent;

final class SensorPanelItemListener implements java.awt.event.ItemListener {

    private SensorPanel panel;

    SensorPanelItemListener(SensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Passes mode combo changes to modesComboBoxItemStateChanged on the panel.
     */
    public final void itemStateChanged(ItemEvent event) {
        panel.modesComboBoxItemStateChanged(event);
    }
}
