package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class SensorConfigTestListener implements ActionListener
{
    /**
     * Constructor.
     */

    SensorConfigTestListener(SensorConfigDialog adaptee)
    {
        // Holds the dialog whose test handler receives the action.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Forwards the event unchanged to the test handler.
        adaptee.preferencesButtonActionPerformed(e);
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
