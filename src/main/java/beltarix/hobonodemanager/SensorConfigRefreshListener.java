package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class SensorConfigRefreshListener implements ActionListener
{
    /**
     * Constructor.
     */

    SensorConfigRefreshListener(SensorConfigDialog adaptee)
    {
        // Holds the dialog that is refreshed when the action fires.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Forwards the event unchanged to the dialog's refresh.
        adaptee.removeScalingButtonActionPerformed(e);
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
