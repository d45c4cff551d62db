package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The update map button action listener causes actions to
 * be proceeded when the update map settings button is clicked.
 */

final class MapViewerUpdateMapListener implements ActionListener
{
    /**
     * Constructor.
     */

    MapViewerUpdateMapListener(MapViewerDialog adaptee)
    {
        // Holds the dialog whose update-map handler receives the action.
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
        // Forwards the event unchanged to the dialog's update-map handler.
        adaptee.updateMapButton_actionPerformed(actionEvent);
    }

    /**
     * The adapted MapViewerDialog
     */
    private MapViewerDialog adaptee;

} // MapViewerUpdateMapListener
