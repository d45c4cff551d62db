/*
 * Handles the button bar's undo action. It records a "ButtonBar"/"UndoAction" usage event, then
 * hands the event to the frame's jMenuEditUndoActionPerformed, which is the same handler the edit
 * menu's undo listener calls.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class ButtonBarUndoListener implements ActionListener
{
    private MilebexFrame frame; // final

    ButtonBarUndoListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        UsageMonitor.trackCategorizedFeature(
                "ButtonBar",
                "UndoAction");
        this.frame.jMenuEditUndoActionPerformed(actionEvent);
    }
}
