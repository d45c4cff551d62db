package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs one dialog action when Shift is held during the click and another otherwise.
 */
final class ModifierClickListener implements ActionListener {

    private PreferencesDialog dialog;

    ModifierClickListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        int m = evt.getModifiers();
        // Shift held deletes the saved preferences of that name and then refreshes the browse
        // button; a plain click saves the current preferences under that name instead.
        if ((m & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK) {
            PreferencesDialog.deletePreferencesFile(dialog, evt);
            dialog.browseButton.setEnabled(dialog.hasSavedPreferences());
        }
        else {
            PreferencesDialog.savePreferencesFromAction(dialog, evt);
        }
    }

}
