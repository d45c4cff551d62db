package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands OK presses to the owning CO2 launch dialog.
 */
final class CarbonDioxideActionListenerFive implements ActionListener
{
    private CarbonDioxideLaunchDialog owner;
    
    CarbonDioxideActionListenerFive(final CarbonDioxideLaunchDialog carbonDioxideLaunchDialog) {
        super();
        this.owner = carbonDioxideLaunchDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        CarbonDioxideLaunchDialog.okPressed(this.owner, actionEvent);
    }
}
