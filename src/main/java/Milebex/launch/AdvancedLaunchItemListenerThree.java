package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that hands automatic calibration changes to the owning advanced launch dialog.
 */
final class AdvancedLaunchItemListenerThree implements ItemListener
{
    private AdvancedLaunchDialog owner;
    
    AdvancedLaunchItemListenerThree(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent itemEvent) {
        AdvancedLaunchDialog.autoCalibrationChanged(this.owner, itemEvent);
    }
}
