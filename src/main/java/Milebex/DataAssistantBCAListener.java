/*
 * Forwards each action event unchanged to the frame's jMenuEditDataAssistantBCAActionPerformed.
 * The only state it keeps is the frame reference given to the constructor, and it records no usage
 * event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"ClassWithoutLogger", "serial", "SerializableClassWithoutSerial"})
final class DataAssistantBCAListener implements ActionListener
{
    private MilebexFrame frame; // final

    DataAssistantBCAListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    public final void actionPerformed(ActionEvent e)
    {
        this.frame.jMenuEditDataAssistantBCAActionPerformed(e);
    }
}
