package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The map cancel button action listener causes actions to
 * be proceeded when the map cancel button is clicked.
 */

final class MapViewerCancelListener implements ActionListener
{
    /**
     * Constructor.
     */

    MapViewerCancelListener(MapViewerDialog adaptee)
    {
        // Holds the dialog whose cancel handler receives the action.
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
        // Forwards the event unchanged to the dialog's cancel handler.
        adaptee.cancelButton_actionPerformed(actionEvent);
    }

    /**
     * The adapted MapViewerDialog
     */
    private MapViewerDialog adaptee;

} // MapViewerCancelListener
