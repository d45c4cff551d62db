/*
 * Action listener that forwards every action event unchanged to the manager dialog's
 * jButtonZoomInActionPerformed method, which holds the zoom-in button's behavior.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomInButtonListener implements ActionListener {
    private BeltarixManagerDialog dialog;
    
    ZoomInButtonListener(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        dialog.jButtonZoomInActionPerformed(e);
    }
}
