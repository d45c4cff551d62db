package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands OK presses to the owning advanced launch dialog.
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
        AdvancedLaunchDialog.okPressed(this.owner, actionEvent);
    }
}
