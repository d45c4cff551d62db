/*
 * Forwards every change event of the spinner it is registered on to the controller's low-spinner
 * handler, without filtering any.
 */
package Milebex.alarms;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes low sample spinner changes to the settings controller.
 */
final class LowSpinnerChangeListener implements ChangeListener {

    private AlarmsSettingsController controller;

    LowSpinnerChangeListener(AlarmsSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        // The handler is static and takes the stored controller explicitly, so one handler serves
        // any controller instance.
        AlarmsSettingsController.lowSpinnerStateChanged(controller, event);
    }
}
