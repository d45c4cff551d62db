/*
 * Handles a device-menu selection: records a usage event for the Readout default action, then
 * passes 11 to the frame's default-action preference update.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultActionReadoutListener
    implements ActionListener
{
    private MilebexFrame frame = null;

    DefaultActionReadoutListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        UsageMonitor.trackCategorizedFeatureText(
            "DeviceMenu", "DefaultAction", "Readout");
        frame.updateDefaultActionPref( 11 );
    }
}
