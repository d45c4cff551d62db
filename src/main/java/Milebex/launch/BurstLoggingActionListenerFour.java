package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands Cancel presses to the owning burst logging window.
 */
final class BurstLoggingActionListenerFour implements ActionListener
{
    private BurstLoggingWindow owner;
    
    BurstLoggingActionListenerFour(final BurstLoggingWindow burstLoggingWindow) {
        super();
        this.owner = burstLoggingWindow;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.cancelButtonActionPerformed(actionEvent);
    }
}
