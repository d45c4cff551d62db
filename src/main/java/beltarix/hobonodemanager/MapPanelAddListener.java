package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The map's add (+) button listener zooms the map in one step.
 */

final class MapPanelAddListener implements ActionListener
{
    /**
     * Constructor.
     */

    MapPanelAddListener(MapViewerPanel adaptee)
    {
        // Holds the panel whose add handler receives the action.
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
        // Forwards the event unchanged to the panel's add handler.
        MapViewerPanel.zoomInButtonActionPerformed(adaptee, actionEvent);
    }

    /**
     * The adapted MapViewerPanel
     */
    private MapViewerPanel adaptee;

} // MapPanelAddListener
