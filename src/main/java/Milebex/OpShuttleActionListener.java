/*
 * Forwards each action event unchanged to the shuttle dialog's shuttleToPC handler, which decides
 * what the event's source and command mean.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleActionListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleActionListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        this.opShuttleDialog.shuttleToPC(e);
    }
}
