package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class ScalingDialogCancelListener implements ActionListener
{
    /**
     * Constructor.
     */

    ScalingDialogCancelListener(ScalingDialog adaptee)
    {
        // Holds the dialog whose scale factor is left unlatched when the cancel action fires.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Cancels without latching the scale factor, the counterpart of the apply listener.
        adaptee.noLatchScaleFactor(e);
    }

    /**
     * The adapted ScalingDialog
     */

    private ScalingDialog adaptee;

}
