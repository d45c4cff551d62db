package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that hands calibration mode changes to the owning advanced launch dialog.
 */
final class AdvancedLaunchItemListenerTwo implements ItemListener
{
    private AdvancedLaunchDialog owner;
    
    AdvancedLaunchItemListenerTwo(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent itemEvent) {
        AdvancedLaunchDialog.calibrationModeChanged(this.owner, itemEvent);
    }
}
