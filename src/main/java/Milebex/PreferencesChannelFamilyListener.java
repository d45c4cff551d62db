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
        // Family id -1 (a custom family) shows the custom fields; any other id loads its units
        // and hides them. Both clear the custom texts.
        if (familyValue.getFamilyId() == -1) {
            this.preferencesDialog.setCustomFieldsEnabled(true);
        } else {
            this.preferencesDialog.loadFamilyItems(familyValue);
            this.preferencesDialog.setCustomFieldsEnabled(false);
        }
    }
}
