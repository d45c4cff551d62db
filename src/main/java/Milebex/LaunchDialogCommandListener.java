/*
 * Passes the dialog given at construction, along with each event, to LaunchDialog's handler, which
 * is static and so takes the dialog as its first argument.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards launch dialog command actions through cancelOrHelpActionPerformed.
 */
final
class LaunchDialogCommandListener implements ActionListener
{
    private LaunchDialog dialog;
    
    LaunchDialogCommandListener(final LaunchDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        LaunchDialog.cancelOrHelpActionPerformed(this.dialog, actionEvent);
    }
}
