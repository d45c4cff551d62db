package Milebex.launch;

import java.awt.event.ActionEvent;

final class SensorPanelActionListener implements java.awt.event.ActionListener {

    private SensorPanel panel;

    SensorPanelActionListener(SensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Passes advanced button presses to advancedButtonListener on the panel.
     */
    public final void actionPerformed(ActionEvent event) {
        panel.advancedButtonListener(event);
    }
}
