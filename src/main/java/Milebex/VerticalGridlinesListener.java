/*
 * Records a usage event for toggling vertical gridlines, then forwards the action to the frame's
 * grid handler, which the horizontal-gridlines listener also calls.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VerticalGridlinesListener
    implements ActionListener
{
    private MilebexFrame frame = null;
    VerticalGridlinesListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        UsageMonitor.trackCategorizedFeature(
            "ViewMenu", "ToggleVerticalGridlines");
        frame.jMenuViewGridActionPerformed(event);
    }
}
