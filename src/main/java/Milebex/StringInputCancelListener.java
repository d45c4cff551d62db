/*
 * Calls the string input dialog's buttonCancelActionPerformed for each action; that handler takes
 * no arguments, so the action event is dropped here.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class StringInputCancelListener implements ActionListener
{
    private HWSConfiguratorDialog$StringInputDialog dialog;
    
    StringInputCancelListener(final HWSConfiguratorDialog$StringInputDialog stringInputDialog) {
        super();
        this.dialog = stringInputDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.buttonCancelActionPerformed();
    }
}
