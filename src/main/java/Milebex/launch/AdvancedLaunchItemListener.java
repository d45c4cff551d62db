package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener that hands sensor selection changes to the owning advanced launch dialog.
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
        AdvancedLaunchDialog.sensorChanged(this.owner, itemEvent);
    }
}
