package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The zoom map out button action listener causes the map to be
 * zoomed out a step when the map zoom out button is clicked
 */

final class MapViewerZoomOutListener implements ActionListener
{
    /**
     * Constructor.
     */

    MapViewerZoomOutListener(MapViewerDialog adaptee)
    {
        // Holds the dialog that zooms out one step on this action.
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
        // Forwards the event unchanged to the dialog's zoom-out handler.
        adaptee.zoomOutButton_actionPerformed(actionEvent);
    }

    /**
     * The adapted MapViewerDialog
     */
    private MapViewerDialog adaptee;

} // MapViewerZoomOutListener
