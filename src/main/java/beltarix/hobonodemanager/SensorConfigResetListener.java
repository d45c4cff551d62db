package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class SensorConfigResetListener implements ActionListener
{
    /**
     * Constructor.
     */

    SensorConfigResetListener(SensorConfigDialog adaptee)
    {
        // Holds the dialog whose reset handler receives the action.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Forwards the event unchanged to the reset handler.
        adaptee.removeDeviceButtonActionPerformed(e);
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
