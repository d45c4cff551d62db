package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands Help presses to the owning burst logging window.
 */
final class BurstLoggingActionListenerFive implements ActionListener
{
    private BurstLoggingWindow owner;
    
    BurstLoggingActionListenerFive(final BurstLoggingWindow burstLoggingWindow) {
        super();
        this.owner = burstLoggingWindow;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.helpButtonActionPerformed(actionEvent);
    }
}
