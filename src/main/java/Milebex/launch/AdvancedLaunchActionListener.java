package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands Help presses to the owning advanced launch dialog.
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
        AdvancedLaunchDialog.helpPressed(this.owner, actionEvent);
    }
}
