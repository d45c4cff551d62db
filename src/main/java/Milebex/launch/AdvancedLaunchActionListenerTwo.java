package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands Cancel presses to the owning advanced launch dialog.
 */
final class AdvancedLaunchActionListenerTwo implements ActionListener
{
    private AdvancedLaunchDialog owner;
    
    AdvancedLaunchActionListenerTwo(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        AdvancedLaunchDialog.cancelPressed(this.owner, actionEvent);
    }
}
