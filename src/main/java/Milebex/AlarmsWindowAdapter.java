/*
 * Passes the dialog's window-closing event to its thisWindowClosing handler; other window events
 * fall to WindowAdapter's empty methods.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AlarmsWindowAdapter extends WindowAdapter
{
    private AlarmsDialog dialog;

    AlarmsWindowAdapter(AlarmsDialog dialog)
    {
       this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
        this.dialog.thisWindowClosing(e);
    }
}
