package beltarix.hobonodemanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Extends a WindowAdapter.
 */

final class SensorConfigWindowCloseAdapter extends WindowAdapter
{
    /**
     * Constructor.
     */

    SensorConfigWindowCloseAdapter(SensorConfigDialog adaptee)
    {
        // Holds the dialog that handles its own window closing.
        this.adaptee = adaptee;
    }

    /**
     * Invoked when the Window is in the process of being closed.
     */

    @Override
    public final void windowClosing(WindowEvent e)
    {
        // Forwards the closing event unchanged to the dialog.
        adaptee.thisWindowClosing(e);
    }

    /**
     * The adapted SensorConfigDialog
     */

    private SensorConfigDialog adaptee;

}
