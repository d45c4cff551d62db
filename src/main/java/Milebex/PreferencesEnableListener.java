/*
 * Enables the preferences dialog's rules section through its static setRulesSectionEnabled helper;
 * unlike PreferencesDisableListener, it leaves the line-rules setting as it is.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesEnableListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesEnableListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        PreferencesDialog.setRulesSectionEnabled(this.preferencesDialog, true);
    }
}
