package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands its event to the owning advanced launch dialog through access$600.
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
        AdvancedLaunchDialog.access$600(this.owner, actionEvent);
    }
}
