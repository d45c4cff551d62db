/*
 * Mirrors the line-rules checkbox into the preferences dialog: each action passes the box's
 * current selected state to setLineRulesEnabled, so checking enables and unchecking disables.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesLinkCheckListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesLinkCheckListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.preferencesDialog.setLineRulesEnabled(this.preferencesDialog.useLineRulesCheck.isSelected());
    }
}
