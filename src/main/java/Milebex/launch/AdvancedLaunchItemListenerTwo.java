package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that hands its event to the owning advanced launch dialog through access$100.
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
        AdvancedLaunchDialog.access$100(this.owner, itemEvent);
    }
}
