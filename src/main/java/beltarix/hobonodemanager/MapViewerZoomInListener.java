package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The map zoom in button action listener causes the map to be
 * zoomed in a step when the map zoom in button is clicked
 */

final class MapViewerZoomInListener implements ActionListener
{
    /**
     * Constructor.
     */

    MapViewerZoomInListener(MapViewerDialog adaptee)
    {
        // Holds the dialog that zooms in one step on this action.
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
        // Forwards the event unchanged to the dialog's zoom-in handler.
        adaptee.zoomInButton_actionPerformed(actionEvent);
    }

    /**
     * The adapted MapViewerDialog
     */
    private MapViewerDialog adaptee;

} // MapViewerZoomInListener
