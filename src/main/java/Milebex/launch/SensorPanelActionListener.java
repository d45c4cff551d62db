package Milebex.launch;

import java.awt.event.ActionEvent;

final class SensorPanelActionListener implements java.awt.event.ActionListener {

    private SensorPanel panel;

    SensorPanelActionListener(SensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Passes logging check box presses to loggingCheckboxActionPerformed on the panel.
     */
    public final void actionPerformed(ActionEvent event) {
        panel.loggingCheckboxActionPerformed(event);
    }
}
