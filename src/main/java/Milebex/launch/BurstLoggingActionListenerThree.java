package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands OK presses to the owning burst logging window.
 */
final class BurstLoggingActionListenerThree implements ActionListener
{
    private BurstLoggingWindow owner;
    
    BurstLoggingActionListenerThree(final BurstLoggingWindow burstLoggingWindow) {
        super();
        this.owner = burstLoggingWindow;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.okButtonActionPerformed(actionEvent);
    }
}
