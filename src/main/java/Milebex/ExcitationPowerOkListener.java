/*
 * Relays each action event to the excitation power dialog's jButtonOKActionPerformed handler; the
 * listener holds no state beyond the dialog given to its constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class ExcitationPowerOkListener implements ActionListener
{
    private HWSConfiguratorDialog$ExcitationPowerDialog dialog;
    
    ExcitationPowerOkListener(final HWSConfiguratorDialog$ExcitationPowerDialog excitationPowerDialog) {
        super();
        this.dialog = excitationPowerDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.jButtonOKActionPerformed(actionEvent);
    }
}
