/*
 * Sends the launch dialog's window-closing event to its thisWindowClosing method; closed and other
 * window events are not handled here.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final
class LaunchDialogWindowAdapter extends WindowAdapter
{
    private LaunchDialog dialog;
    
    LaunchDialogWindowAdapter(final LaunchDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        this.dialog.thisWindowClosing(windowEvent);
    }
}
