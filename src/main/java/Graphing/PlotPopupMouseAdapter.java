/*
 * Shows the given popup menu at the mouse position when a press or release is the platform's popup
 * trigger and the PlotControl has its popup menu enabled.
 */
package Graphing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * MouseAdapter for popup menu in Plot.
 */
final class PlotPopupMouseAdapter extends MouseAdapter {
    private JPopupMenu popupMenu;
    private PlotControl plotControl;

    PlotPopupMouseAdapter(PlotControl plotControl, JPopupMenu popupMenu) {
        this.plotControl = plotControl;
        this.popupMenu = popupMenu;
    }

    /**
     * Both press and release are checked because platforms differ on which one reports
     * isPopupTrigger.
     */
    public final void mousePressed(MouseEvent e) {
        showPopupIfTriggered(e);
    }

    public final void mouseReleased(MouseEvent e) {
        showPopupIfTriggered(e);
    }

    private void showPopupIfTriggered(MouseEvent e) {
        if (e.isPopupTrigger() && plotControl.popupMenuEnabled) {
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
