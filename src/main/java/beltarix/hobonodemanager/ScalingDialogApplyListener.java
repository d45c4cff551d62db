package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class ScalingDialogApplyListener implements ActionListener
{
    /**
     * Constructor.
     */

    ScalingDialogApplyListener(ScalingDialog adaptee)
    {
        // Holds the dialog whose scale factor is latched when the apply action fires.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Latches the current scale factor; the cancel listener calls the non-latching counterpart
        // instead.
        adaptee.latchScaleFactor(e);
    }

    /**
     * The adapted ScalingDialog
     */

    private ScalingDialog adaptee;

}
