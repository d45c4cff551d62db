package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Implements an ActionListener.
 */

final class ScalingDialogActionAdapter implements ActionListener
{
    /**
     * Constructor.
     */

    ScalingDialogActionAdapter(ScalingDialog adaptee)
    {
        // Holds the dialog so slider actions can be forwarded to it; the reference is kept for the
        // life of this listener.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when an action occurs.
     */

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Every action event goes to the slider handler unchanged, with no filtering by source or
        // command.
        adaptee.sliderActionHandler(e);
    }

    /**
     * The adapted ScalingDialog
     */

    private ScalingDialog adaptee;

}
