/*
 * Treats the localized new-saved-preferences text as a placeholder in the preset name field:
 * focusing the field clears that text, and leaving it empty puts it back.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PreferencesSavedNameFocusListener
        implements FocusListener {

    private PreferencesDialog preferencesDialog;

    PreferencesSavedNameFocusListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void focusGained(FocusEvent fe) {
        // Only the exact placeholder is cleared, so a name the user typed is kept when the field
        // regains focus.
        if (this.preferencesDialog.presetNameField.getText().equals(PreferencesDialog.preferencesBundle.getString("new.saved.preferences"))) {
            this.preferencesDialog.presetNameField.setText("");
        }
    }

    public final void focusLost(FocusEvent fe) {
        // Text made only of spaces is not empty, so it stays and the placeholder is not restored.
        if (this.preferencesDialog.presetNameField.getText().equals("")) {
            this.preferencesDialog.presetNameField.setText(PreferencesDialog.preferencesBundle.getString("new.saved.preferences"));
        }
    }
}
