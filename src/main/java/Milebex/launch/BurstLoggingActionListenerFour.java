package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands its event to the owning burst logging window through access$200.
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
        BurstLoggingWindow.access$200(this.owner, actionEvent);
    }
}
