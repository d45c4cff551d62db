/*
 * Handles a toggle of the view menu's details-pane item: records a usage event, then forwards the
 * unchanged item event to the frame's state-change handler.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class DetailsPaneItemListener
    implements ItemListener
{
    private MilebexFrame frame = null;

    DetailsPaneItemListener( MilebexFrame frameRef )
    {
        this.frame = frameRef;
    }

    @Override
    public final void itemStateChanged( ItemEvent event )
    {
        UsageMonitor.trackCategorizedFeature("ViewMenu", "DetailsPane");
        frame.jMenuViewDetailsItemStateChanged(event);
    }
}
