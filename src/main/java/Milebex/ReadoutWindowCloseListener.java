/*
 * Forwards the window closing event to the readout dialog's thisWindowClosing handler; other
 * window events fall through to the adapter's empty methods.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards window closing events to the readout dialog.
 */
final class ReadoutWindowCloseListener extends WindowAdapter {

    private ReadoutDialog dialog;

    ReadoutWindowCloseListener(ReadoutDialog dialog) {
        this.dialog = dialog;
    }


    public final void windowClosing(WindowEvent evt) {
        dialog.thisWindowClosing(evt);
    }

}
