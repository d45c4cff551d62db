/*
 * Routes the progress dialog's window-closing event, raised before the window closes, to the
 * dialog's thisWindowClosing handler; other window events are left unhandled.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final
class LaunchProgressWindowAdapter extends WindowAdapter
{
    private LaunchProgressDialog dialog;
    
    LaunchProgressWindowAdapter(final LaunchProgressDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        this.dialog.thisWindowClosing(windowEvent);
    }
}
