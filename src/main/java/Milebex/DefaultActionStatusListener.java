/*
 * Handles a device-menu selection: records a usage event for the Status default action, then
 * passes 12 to the frame's default-action preference update.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultActionStatusListener
    implements ActionListener
{
    private MilebexFrame frame = null;

    DefaultActionStatusListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        UsageMonitor.trackCategorizedFeatureText(
            "DeviceMenu", "DefaultAction", "Status");
        frame.updateDefaultActionPref( 12 );
    }
}
