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
        // Shift held runs the edit action and then refreshes the browse button from saved
        // preferences; a plain click opens the axis configuration context menu instead.
        if ((m & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK) {
            dialog.jButtonEditMDActionPerformed(evt);
            dialog.browseButton.setEnabled(dialog.hasSavedPreferences());
        }
        else {
            dialog.configAxisPopupContextMenuActionPerformed(evt);
        }
    }

}
