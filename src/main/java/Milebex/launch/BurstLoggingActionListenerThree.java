package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands its event to the owning burst logging window through access$100.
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
        BurstLoggingWindow.access$100(this.owner, actionEvent);
    }
}
