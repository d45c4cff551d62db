package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands Cancel presses to the owning CO2 launch dialog.
 */
final class CarbonDioxideActionListenerFour implements ActionListener
{
    private CarbonDioxideLaunchDialog owner;
    
    CarbonDioxideActionListenerFour(final CarbonDioxideLaunchDialog carbonDioxideLaunchDialog) {
        super();
        this.owner = carbonDioxideLaunchDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        CarbonDioxideLaunchDialog.cancelPressed(this.owner, actionEvent);
    }
}
