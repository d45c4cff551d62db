/*
 * Routes the Save button's action event unchanged to the preferences dialog's
 * jButtonSavePreferences_actionPerformed handler; the listener itself does nothing else.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesSaveListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesSaveListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.preferencesDialog.jButtonSavePreferences_actionPerformed(ae);
    }
}
