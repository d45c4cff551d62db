/*
 * Disposes the restore dialog on any action it receives, exactly as the cancel listener does.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes Restore dialog.
 */
final class QueryRestoreCloseListener implements ActionListener {

    private QueryRestoreDialog dialog;

    QueryRestoreCloseListener(QueryRestoreDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.dispose();
    }

}
