package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class SensorConfigSaveListener implements ActionListener
{
    /**
     * Constructor.
     */

    SensorConfigSaveListener(SensorConfigDialog adaptee)
    {
        // Holds the dialog whose save handler receives the action.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Forwards the event unchanged to the save handler.
        adaptee.scalingButtonActionPerformed(e);
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
