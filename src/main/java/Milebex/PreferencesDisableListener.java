package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Disables the limit controls along with the line rules.
 */
final class PreferencesDisableListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesDisableListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        // Line rules are turned off too, so none stay active while the rules section is disabled.
        PreferencesDialog.setRulesSectionEnabled(this.preferencesDialog, false);
        this.preferencesDialog.setLineRulesEnabled(Boolean.FALSE);
    }
}
