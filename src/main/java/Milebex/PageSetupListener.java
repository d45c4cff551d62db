/*
 * Forwards each action event unchanged to the frame's jMenuFilePageSetupActionPerformed. The only
 * state it keeps is the frame reference given to its constructor.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"ClassWithoutLogger", "serial", "SerializableClassWithoutSerial"})
final class PageSetupListener implements ActionListener
{
    private MilebexFrame frame; // final

    PageSetupListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.frame.jMenuFilePageSetupActionPerformed(actionEvent);
    }
}
