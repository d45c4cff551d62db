/*
 * Records an "EditMenu"/"UndoAction" usage event, then passes the event to the frame's
 * jMenuEditUndoActionPerformed. The button bar's undo listener calls the same handler under a
 * different usage category.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"ClassWithoutLogger", "serial", "SerializableClassWithoutSerial"})
final class EditMenuUndoListener implements ActionListener
{
    private MilebexFrame frame; // final

    EditMenuUndoListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        UsageMonitor.trackCategorizedFeature(
                "EditMenu",
                "UndoAction");
        this.frame.jMenuEditUndoActionPerformed(actionEvent);
    }
}
