package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class SensorConfigActionAdapter implements ActionListener
{
    /**
     * Constructor.
     */

    SensorConfigActionAdapter(SensorConfigDialog adaptee)
    {
        // Holds the dialog whose write and reset handler receives the action.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Forwards the event unchanged to the combined write and reset handler.
        adaptee.resetChannelButtonActionPerformed(e);
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
