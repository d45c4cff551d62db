package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands units changes to the owning CO2 launch dialog.
 */
final class CarbonDioxideActionListenerTwo implements ActionListener
{
    private CarbonDioxideLaunchDialog owner;
    
    CarbonDioxideActionListenerTwo(final CarbonDioxideLaunchDialog carbonDioxideLaunchDialog) {
        super();
        this.owner = carbonDioxideLaunchDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        CarbonDioxideLaunchDialog.unitsChanged(this.owner, actionEvent);
    }
}
