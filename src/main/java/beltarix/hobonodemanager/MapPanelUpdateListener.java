package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The map panel update button action listener causes actions to
 * be proceeded when the map panel update button is clicked.
 */

final class MapPanelUpdateListener implements ActionListener
{
    /**
     * Constructor.
     */

    MapPanelUpdateListener(MapViewerPanel adaptee)
    {
        // Holds the panel whose update handler receives the action.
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
        // Forwards the event unchanged to the panel's update handler.
        MapViewerPanel.refreshNetworkButtonActionPerformed(adaptee, actionEvent);
    }

    /**
     * The adapted MapViewerPanel
     */
    private MapViewerPanel adaptee;

} // MapPanelUpdateListener
