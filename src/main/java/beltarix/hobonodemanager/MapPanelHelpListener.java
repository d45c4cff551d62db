package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The map help button action listener causes actions to
 * be proceeded when the map help button is clicked.
 */

final class MapPanelHelpListener implements ActionListener
{
    /**
     * Constructor.
     */

    MapPanelHelpListener(MapViewerPanel adaptee)
    {
        // Holds the panel whose help handler receives the action.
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
        // Forwards the event unchanged to the panel's help handler.
        MapViewerPanel.helpButtonActionPerformed(adaptee, actionEvent);
    }

    /**
     * The adapted MapViewerPanel
     */
    private MapViewerPanel adaptee;

} // MapPanelHelpListener
