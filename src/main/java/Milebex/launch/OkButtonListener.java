/*
 * Relays OK-button action events unchanged to the user notes dialog's jButtonOKActionPerformed. It
 * pairs with CancelButtonListener, which targets the Cancel handler.
 */
package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener
{
    private UserNotesDialog owner;
    
    OkButtonListener(final UserNotesDialog userNotesDialog) {
        super();
        this.owner = userNotesDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.jButtonOKActionPerformed(actionEvent);
    }
}
