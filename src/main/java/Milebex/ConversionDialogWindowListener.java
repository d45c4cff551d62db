package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window closing event to the units conversion dialog's own handler.
 */
final class ConversionDialogWindowListener extends WindowAdapter {

    private OConversionDialog dialog;

    ConversionDialogWindowListener(OConversionDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Only closing is forwarded; the adapter ignores the other window events.
     */
    public final void windowClosing(WindowEvent e) {
        dialog.thisWindowClosing(e);
    }

}
