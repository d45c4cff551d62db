package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands Help presses to the owning CO2 launch dialog.
 */
final class CarbonDioxideActionListenerThree implements ActionListener
{
    private CarbonDioxideLaunchDialog owner;
    
    CarbonDioxideActionListenerThree(final CarbonDioxideLaunchDialog carbonDioxideLaunchDialog) {
        super();
        this.owner = carbonDioxideLaunchDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        CarbonDioxideLaunchDialog.helpPressed(this.owner, actionEvent);
    }
}
