package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class SensorConfigWriteListener implements ActionListener
{
    /**
     * Constructor.
     */

    SensorConfigWriteListener(SensorConfigDialog adaptee)
    {
        // Holds the dialog that writes its element to hardware on this action.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Forwards the event unchanged to the hardware write.
        adaptee.okButtonActionPerformed(e);
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
