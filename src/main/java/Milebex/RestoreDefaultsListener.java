package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the restore defaults button action to the preferences dialog.
 */
final class RestoreDefaultsListener implements ActionListener {

    private PreferencesDialog dialog;

    RestoreDefaultsListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        // Hands the restore defaults click to the dialog, which owns the reset logic and state.
        dialog.jButtonRestoreDefaultsActionPerformed(evt);
    }

}
