/*
 * Passes every action event straight to the frame's moreOptionPressedUndo and records no usage
 * event. It behaves the same as MoreOptionUndoButtonListener.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class MoreOptionUndoListener implements ActionListener
{
    private MilebexFrame frame; // final

    MoreOptionUndoListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.frame.moreOptionPressedUndo(actionEvent);
    }
}
