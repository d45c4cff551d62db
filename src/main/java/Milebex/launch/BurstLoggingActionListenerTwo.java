/*
 * Forwards action events to the burst logging window's no-argument buttonActionPerformed, which is
 * the same target BurstLoggingActionListener uses. The event object is not passed on.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BurstLoggingActionListenerTwo implements ActionListener
{
    private BurstLoggingWindow owner;
    
    BurstLoggingActionListenerTwo(final BurstLoggingWindow burstLoggingWindow) {
        super();
        this.owner = burstLoggingWindow;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.buttonActionPerformed();
    }
}
