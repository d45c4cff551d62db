/*
 * Hands every item state change it receives to the dialog's stopTimedChecked method, passing the
 * event along unchanged.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;

final class AdvancedLaunchDialogItemListener implements
        java.awt.event.ItemListener {

    private AdvancedLaunchDialog dialog;

    AdvancedLaunchDialogItemListener(AdvancedLaunchDialog dialog) {
        this.dialog = dialog;
    }

    public final void itemStateChanged(ItemEvent event) {
        dialog.stopTimedChecked(event);
    }
}
