/*
 * Passes the enable-undo check box's state to the dialog's static helper each time the box fires.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the undo size options to match the check box.
 */
final class PreferencesUndoCheckListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesUndoCheckListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        // The helper is static, so the dialog goes in as its first argument.
        PreferencesDialog.setUndoSizeOptionsEnabled(this.preferencesDialog, this.preferencesDialog.enableUndoCheck.isSelected());
    }
}
