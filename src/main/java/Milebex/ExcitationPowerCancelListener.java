/*
 * Relays each button action to the excitation power dialog's jButtonCancelActionPeformed handler,
 * passing the event unchanged; the dialog is fixed at construction, so one listener serves one
 * dialog.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class ExcitationPowerCancelListener implements ActionListener
{
    private HWSConfiguratorDialog$ExcitationPowerDialog dialog;
    
    ExcitationPowerCancelListener(final HWSConfiguratorDialog$ExcitationPowerDialog excitationPowerDialog) {
        super();
        this.dialog = excitationPowerDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.jButtonCancelActionPeformed(actionEvent);
    }
}
