package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that hands lockout preset changes to the owning advanced launch dialog.
 */
final class AdvancedLaunchItemListenerFour implements ItemListener
{
    private AdvancedLaunchDialog owner;
    
    AdvancedLaunchItemListenerFour(final AdvancedLaunchDialog advancedLaunchDialog) {
        super();
        this.owner = advancedLaunchDialog;
    }
    
    @Override
    public final void itemStateChanged(final ItemEvent itemEvent) {
        AdvancedLaunchDialog.lockoutPresetChanged(this.owner, itemEvent);
    }
}
