package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class SensorConfigReadListener implements ActionListener
{
    /**
     * Constructor.
     */

    SensorConfigReadListener(SensorConfigDialog adaptee)
    {
        // Holds the dialog whose cancel button this listener serves.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Forwards the event unchanged to the dialog's cancel handler.
        adaptee.cancelButtonActionPerformed(e);
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
