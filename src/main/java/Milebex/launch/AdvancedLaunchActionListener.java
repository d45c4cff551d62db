package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands its event to the owning advanced launch dialog through access$500.
 */
final class AdvancedLaunchActionListener implements ActionListener
{
    private AdvancedLaunchDialog owner;
    
    AdvancedLaunchActionListener(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        AdvancedLaunchDialog.access$500(this.owner, actionEvent);
    }
}
