/*
 * Enables or disables the dialog's axis rules settings on each click of the use-axis-rules check
 * box.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesAxisRulesCheckListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesAxisRulesCheckListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        // The box is read at event time, so this is its new state.
        this.preferencesDialog.setAxisRulesEnabled(this.preferencesDialog.useAxisRulesCheck.isSelected());
    }
}
