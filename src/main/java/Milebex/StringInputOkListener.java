/*
 * Triggers the string input dialog's buttonOKActionPerformed on every action, discarding the event
 * since that handler takes no parameters.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class StringInputOkListener implements ActionListener
{
    private HWSConfiguratorDialog$StringInputDialog dialog;
    
    StringInputOkListener(final HWSConfiguratorDialog$StringInputDialog stringInputDialog) {
        super();
        this.dialog = stringInputDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.buttonOKActionPerformed();
    }
}
