/*
 * Forwards each action event to the frame's jMenuItemUndoActionPerformed and records no usage
 * event. UndoMenuListener calls the same handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"ClassWithoutLogger", "serial", "SerializableClassWithoutSerial"})
final class UndoButtonListener implements ActionListener
{
    private MilebexFrame frame; // final

    UndoButtonListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.frame.jMenuItemUndoActionPerformed(actionEvent);
    }
}
