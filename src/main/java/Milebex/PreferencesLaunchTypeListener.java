package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the launch type combo consistent with the grid style choice.
 */
final class PreferencesLaunchTypeListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesLaunchTypeListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        // Grid style index 1 forces the first launch type and locks the combo; any other style
        // unlocks it without changing the selection.
        if (this.preferencesDialog.gridStyleCombo.getSelectedIndex() == 1) {
            this.preferencesDialog.launchTypeCombo.setSelectedItem(PreferencesDialog.LAUNCH_TYPES[0]);
            this.preferencesDialog.launchTypeCombo.setEnabled(false);
        } else {
            this.preferencesDialog.launchTypeCombo.setEnabled(true);
        }
    }
}
