package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that hands its event to the owning advanced launch dialog through access$000.
 */
final class AdvancedLaunchItemListener implements ItemListener
{
    private AdvancedLaunchDialog owner;
    
    AdvancedLaunchItemListener(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent itemEvent) {
        AdvancedLaunchDialog.access$000(this.owner, itemEvent);
    }
}
