/*
 * Passes each help button action, with its event, straight to the preferences dialog's
 * jButtonHelpActionPerformed handler, keeping no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help button for the preferences dialog.
 */
final class PreferencesHelpListener implements ActionListener {

    private PreferencesDialog dialog;

    PreferencesHelpListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.jButtonHelpActionPerformed(evt);
    }

}
