package Milebex.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes high alarm check box presses to the settings controller.
 */
final class HighCheckBoxListener implements ActionListener {

    private AlarmsSettingsController controller;

    HighCheckBoxListener(AlarmsSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The handler is static, so the controller is passed in explicitly.
        AlarmsSettingsController.highCheckBoxAction(controller, event);
    }
}
