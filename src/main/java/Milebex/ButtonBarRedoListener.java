/*
 * Handles the button bar's redo action. It records a "ButtonBar"/"RedoAction" usage event, then
 * hands the event to the frame's jMenuEditRedoActionPerformed, which is the same handler the edit
 * menu's redo listener calls.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class ButtonBarRedoListener implements ActionListener
{
    private MilebexFrame frame; // final

    ButtonBarRedoListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        UsageMonitor.trackCategorizedFeature(
                "ButtonBar",
                "RedoAction");
        this.frame.jMenuEditRedoActionPerformed(actionEvent);
    }
}
