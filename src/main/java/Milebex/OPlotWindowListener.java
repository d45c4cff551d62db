package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window closing event to the plot setup dialog's own handler.
 */
final class OPlotWindowListener extends WindowAdapter {

    private OPlotDialog dialog;

    OPlotWindowListener(OPlotDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Only closing is passed on; other window events keep WindowAdapter's empty handlers.
     */
    public final void windowClosing(WindowEvent e) {
        dialog.thisWindowClosing(e);
    }

}
