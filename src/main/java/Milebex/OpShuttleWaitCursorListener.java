/*
 * Refreshes the shuttle display under a wait cursor, unless a readout has started.
 */
package Milebex;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleWaitCursorListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleWaitCursorListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.opShuttleDialog.readoutStarted) {
            return;
        }
        // Cursor type 3 is Cursor.WAIT_CURSOR and 0 is DEFAULT_CURSOR; the update runs on the
        // calling thread between them, so the wait cursor shows for as long as it blocks.
        this.opShuttleDialog.setCursor(new Cursor(3));
        this.opShuttleDialog.updateShuttleDisplay();
        this.opShuttleDialog.setCursor(new Cursor(0));
    }
}
