/*
 * Hands window-closing events to the dialog's thisWindowClosing method; other window events fall
 * through to WindowAdapter's empty handlers.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ShuttleDialogWindowListener
        extends WindowAdapter {

    private OpShuttleConfigDialog opShuttleDialog;

    ShuttleDialogWindowListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void windowClosing(WindowEvent e) {
        this.opShuttleDialog.thisWindowClosing(e);
    }
}
