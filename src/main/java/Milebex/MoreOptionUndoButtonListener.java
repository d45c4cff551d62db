/*
 * Passes every action event straight to the frame's moreOptionPressedUndo and records no usage
 * event. MoreOptionUndoListener does exactly the same, so the two listeners have the same effect.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class MoreOptionUndoButtonListener implements ActionListener
{
    private MilebexFrame frame; // final

    MoreOptionUndoButtonListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.frame.moreOptionPressedUndo(actionEvent);
    }
}
