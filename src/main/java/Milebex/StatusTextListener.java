/*
 * Binds one status code to an action: each time it fires, the shuttle dialog's status text is set
 * for the code fixed at construction, so each code needs its own instance.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusTextListener
        implements ActionListener {

    private int statusCode;
    private OpShuttleConfigDialog opShuttleDialog;

    StatusTextListener(OpShuttleConfigDialog opShuttleDialog, int statusCode) {
        this.opShuttleDialog = opShuttleDialog;
        this.statusCode = statusCode;
    }

    public final void actionPerformed(ActionEvent e) {
        this.opShuttleDialog.setStatusText(this.statusCode);
    }
}
