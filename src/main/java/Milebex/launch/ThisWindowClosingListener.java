/*
 * Hands window-closing requests to the advanced launch dialog's thisWindowClosing. All other
 * window events keep WindowAdapter's empty handlers.
 */
package Milebex.launch;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ThisWindowClosingListener extends WindowAdapter
{
    private AdvancedLaunchDialog owner;
    
    ThisWindowClosingListener(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        this.owner.thisWindowClosing(windowEvent);
    }
}
