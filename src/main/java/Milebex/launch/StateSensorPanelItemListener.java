package Milebex.launch;

import java.awt.event.ItemEvent;

final class StateSensorPanelItemListener implements java.awt.event.ItemListener {

    private StateSensorPanel panel;

    StateSensorPanelItemListener(StateSensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Passes preset combo changes to presetComboItemStateChanged on the panel.
     */
    public final void itemStateChanged(ItemEvent e) {
        panel.presetComboItemStateChanged(e);
    }
}
