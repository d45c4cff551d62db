package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands its event to the owning advanced launch dialog through access$700.
 */
final class AdvancedLaunchActionListenerThree implements ActionListener
{
    private AdvancedLaunchDialog owner;
    
    AdvancedLaunchActionListenerThree(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        AdvancedLaunchDialog.access$700(this.owner, actionEvent);
    }
}
