package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The map's minus button listener zooms the map out one step.
 */

final class MapPanelDeleteListener implements ActionListener
{
    /**
     * Constructor.
     */

    MapPanelDeleteListener(MapViewerPanel adaptee)
    {
        // Holds the panel whose delete handler receives the action.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param actionEvent an ActionEvent
     */

    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        // Forwards the event unchanged to the panel's delete handler.
        MapViewerPanel.zoomOutButtonActionPerformed(adaptee, actionEvent);
    }

    /**
     * The adapted MapViewerPanel
     */
    private MapViewerPanel adaptee;

} // MapPanelDeleteListener
