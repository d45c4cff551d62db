package Milebex.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes low alarm check box presses to the settings controller.
 */
final class LowCheckBoxListener implements ActionListener {

    private AlarmsSettingsController controller;

    LowCheckBoxListener(AlarmsSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // With the out-of-range setting the low alarm shares the high sample spinner.
        if (controller.outOfRangeSettingSupported) {
            AlarmsSettingsController.lowCheckBoxActionSharedSpinner(controller, event);
        } else {
            // Without that setting the low alarm has its own spinner.
            AlarmsSettingsController.lowCheckBoxAction(controller, event);
        }
    }
}
