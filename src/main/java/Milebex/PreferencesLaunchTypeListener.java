package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the launch type combo consistent with the launch window contents choice.
 */
final class PreferencesLaunchTypeListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesLaunchTypeListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        // Contents index 1 forces the first launch type and locks the combo; any other choice
        // unlocks it without changing the selection.
        if (this.preferencesDialog.jLaunchContentsCombo.getSelectedIndex() == 1) {
            this.preferencesDialog.jStartDefaultCombo.setSelectedItem(PreferencesDialog.LAUNCH_TYPES[0]);
            this.preferencesDialog.jStartDefaultCombo.setEnabled(false);
        } else {
            this.preferencesDialog.jStartDefaultCombo.setEnabled(true);
        }
    }
}
