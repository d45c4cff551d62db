/*
 * Disposes the restore dialog when cancel is pressed, so the dialog closes with no further action
 * taken here.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes Restore dialog on cancel.
 */
final class QueryRestoreCancelListener implements ActionListener {

    private QueryRestoreDialog dialog;

    QueryRestoreCancelListener(QueryRestoreDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.dispose();
    }

}
