/*
 * Holds one LaunchDialog and supplies it as the first argument of the static handler on every
 * action, since a static method has no dialog of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards launch option actions through statusButtonActionPerformed.
 */
final
class LaunchDialogOptionListener implements ActionListener
{
    private LaunchDialog dialog;
    
    LaunchDialogOptionListener(final LaunchDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        LaunchDialog.statusButtonActionPerformed(this.dialog, actionEvent);
    }
}
