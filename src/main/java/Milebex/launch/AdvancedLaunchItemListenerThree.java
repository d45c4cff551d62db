package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that hands its event to the owning advanced launch dialog through access$200.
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
        AdvancedLaunchDialog.access$200(this.owner, itemEvent);
    }
}
