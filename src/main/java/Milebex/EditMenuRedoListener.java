/*
 * Records an "EditMenu"/"RedoAction" usage event, then passes the event to the frame's
 * jMenuEditRedoActionPerformed. The button bar's redo listener calls the same handler under a
 * different usage category.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"ClassWithoutLogger", "serial", "SerializableClassWithoutSerial"})
final class EditMenuRedoListener implements ActionListener
{
    private MilebexFrame frame; // final

    EditMenuRedoListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        UsageMonitor.trackCategorizedFeature(
                "EditMenu",
                "RedoAction");
        this.frame.jMenuEditRedoActionPerformed(actionEvent);
    }
}
