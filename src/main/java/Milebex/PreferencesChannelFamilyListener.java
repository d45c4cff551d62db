package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the chosen channel family to the axis limit settings.
 */
final class PreferencesChannelFamilyListener
        implements ActionListener {

    private PreferencesDialog preferencesDialog;

    PreferencesChannelFamilyListener(PreferencesDialog preferencesDialog) {
        this.preferencesDialog = preferencesDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        PreferencesDialog.ChannelFamilyValue familyValue = (PreferencesDialog.ChannelFamilyValue) this.preferencesDialog.axisFamilyCombo.getSelectedItem();
        // Family id -1 clears limits with true and selects no family; any other id is applied
        // first, then limits are cleared with false.
        if (familyValue.getFamilyId() == -1) {
            this.preferencesDialog.clearLimits(true);
        } else {
            this.preferencesDialog.updateSelectedMInstrumentFamily(familyValue);
            this.preferencesDialog.clearLimits(false);
        }
    }
}
