package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class SensorConfigUpdateListener implements ActionListener
{
    /**
     * Constructor.
     */

    SensorConfigUpdateListener(SensorConfigDialog adaptee)
    {
        // Holds the dialog that checks for firmware updates.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The event itself is not passed on to the check.
        adaptee.productComboBoxActionPerformed();
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

} // SensorConfigUpdateListener
