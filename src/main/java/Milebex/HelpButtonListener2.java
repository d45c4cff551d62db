package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help button for the preferences dialog.
 */
final class HelpButtonListener2 implements ActionListener {

    private PreferencesDialog dialog;

    HelpButtonListener2(PreferencesDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        // Hands the help click to the dialog, which decides what help to show.
        dialog.jButtonHelpActionPerformed(evt);
    }

}
