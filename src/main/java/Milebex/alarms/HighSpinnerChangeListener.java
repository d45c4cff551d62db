/*
 * Forwards every change event of the spinner it is registered on to the settings controller,
 * without filtering any.
 */
package Milebex.alarms;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes high sample spinner changes to the settings controller.
 */
final class HighSpinnerChangeListener implements ChangeListener {

    private AlarmsSettingsController controller;

    HighSpinnerChangeListener(AlarmsSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        // The handler is static, so the stored controller goes in as its first argument.
        AlarmsSettingsController.highSpinnerStateChanged(controller, event);
    }
}
