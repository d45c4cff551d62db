/*
 * Action listener that hands each action event, as it is, to the manager dialog's
 * jButtonZoomOutActionPerformed method, where the zoom-out button's behavior is implemented.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutButtonListener implements ActionListener {
    private BeltarixManagerDialog dialog;
    
    ZoomOutButtonListener(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        dialog.jButtonZoomOutActionPerformed(e);
    }
}
