/*
 * Action listener that hands every action event unchanged to the manager dialog's
 * jButtonRevertActionPerformed method, where the revert button's behavior lives.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RevertButtonListener implements ActionListener {
    private BeltarixManagerDialog dialog;
    
    RevertButtonListener(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        dialog.jButtonRevertActionPerformed(e);
    }
}
