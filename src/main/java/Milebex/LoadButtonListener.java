package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user browse for data assistants to install.
 */
final class LoadButtonListener implements ActionListener {

    private OPlotDialog dialog;

    LoadButtonListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        // Forwards the event unchanged. Browsing and installing happen in the dialog.
        dialog.JButtonBrowseActionPerformed(evt);
    }

}
