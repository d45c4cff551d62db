/*
 * Records a usage event for toggling horizontal gridlines, then forwards the action to the frame's
 * grid handler, which the vertical-gridlines listener also calls.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HorizontalGridlinesListener
    implements ActionListener
{
    private MilebexFrame frame = null;
    HorizontalGridlinesListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        UsageMonitor.trackCategorizedFeature(
            "ViewMenu", "ToggleHorizontalGridlines");
        frame.jMenuViewGridActionPerformed(event);
    }
}
