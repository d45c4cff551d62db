/*
 * Keeps the time panel's enabled state in step with its checkbox, reading isSelected at each
 * action so the panel follows whichever way the box was toggled.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesRCheckListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesRCheckListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.preferencesDialog.setTimePanelEnabled(this.preferencesDialog.timePanelCheck.isSelected());
    }
}
