package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes a TCP/IP address panel from the preferences dialog unless the dialog is blocked.
 */
final class RemoveTCPAddressListener implements ActionListener {

    private PreferencesDialog$TCPAddressPanel panel;

    RemoveTCPAddressListener(PreferencesDialog$TCPAddressPanel panel, PreferencesDialog dialog) {
        this.panel = panel;
    }


    public final void actionPerformed(ActionEvent evt) {
        // While the dialog is blocked the click is ignored and the panel stays.
        if (panel.dialog.blocked) {
            return;
        }

        panel.dialog.selectedDevices.remove(panel);
        // Relayout is needed after removal so the remaining panels close the gap.
        panel.dialog.layoutTCPAddress();
    }

}
