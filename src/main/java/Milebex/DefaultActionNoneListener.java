/*
 * Handles a device-menu selection: records a usage event for the None default action, then passes
 * -1 to the frame's default-action update, where the sibling listeners pass 10, 11 or 12.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultActionNoneListener
    implements ActionListener
{
    private MilebexFrame frame = null;

    DefaultActionNoneListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        UsageMonitor.trackCategorizedFeatureText(
            "DeviceMenu", "DefaultAction", "None");
        frame.updateDefaultActionPref( -1 );
    }
}
