package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards launch option actions through access$100.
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
        LaunchDialog.access$100(this.dialog, actionEvent);
    }
}
