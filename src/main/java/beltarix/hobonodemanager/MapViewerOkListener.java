package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The map OK button action listener causes actions to
 * be proceeded when the map Ok button is clicked.
 */

final class MapViewerOkListener implements ActionListener
{
    /**
     * Constructor.
     */

    MapViewerOkListener(MapViewerDialog adaptee)
    {
        // Holds the dialog whose OK handler receives the action.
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
        // Forwards the event unchanged to the dialog's OK handler.
        adaptee.okButton_actionPerformed(actionEvent);
    }

    /**
     * The adapted MapViewerDialog
     */
    private MapViewerDialog adaptee;

} // MapViewerOkListener
