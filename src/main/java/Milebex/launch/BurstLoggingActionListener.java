/*
 * Forwards every action event it receives to the owning burst logging window's no-argument
 * buttonActionPerformed. The event itself is dropped, so the window is not told which source fired
 * it.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BurstLoggingActionListener implements ActionListener
{
    private BurstLoggingWindow owner;
    
    BurstLoggingActionListener(final BurstLoggingWindow burstLoggingWindow) {
        super();
        this.owner = burstLoggingWindow;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.buttonActionPerformed();
    }
}
