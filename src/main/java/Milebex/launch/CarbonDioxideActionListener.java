package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that hands altitude compensation changes to the owning CO2 launch dialog.
 */
final class CarbonDioxideActionListener implements ActionListener
{
    private CarbonDioxideLaunchDialog owner;
    
    CarbonDioxideActionListener(final CarbonDioxideLaunchDialog carbonDioxideLaunchDialog) {
        super();
        this.owner = carbonDioxideLaunchDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        CarbonDioxideLaunchDialog.altitudeCompensationChanged(this.owner, actionEvent);
    }
}
