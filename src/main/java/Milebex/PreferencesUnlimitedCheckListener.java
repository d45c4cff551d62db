/*
 * Forwards the unlimited radio button's selection to the dialog when it fires; a selected button
 * turns the undo size spinner off.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disables the undo size spinner while unlimited undo is chosen.
 */
final class PreferencesUnlimitedCheckListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesUnlimitedCheckListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        // Only this radio's own state is read here.
        PreferencesDialog.setUndoSizeSpinnerDisabled(this.preferencesDialog, this.preferencesDialog.unlimitedRadio.isSelected());
    }
}
