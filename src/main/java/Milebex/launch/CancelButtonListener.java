/*
 * Relays Cancel-button action events unchanged to jButtonCancelActionPerformed on the user notes
 * dialog it was built with, and does no handling of its own.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener
{
    private UserNotesDialog owner;
    
    CancelButtonListener(final UserNotesDialog userNotesDialog) {
        super();
        this.owner = userNotesDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.jButtonCancelActionPerformed(actionEvent);
    }
}
