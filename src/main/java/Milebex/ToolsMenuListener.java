package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"ClassWithoutLogger", "serial", "SerializableClassWithoutSerial"})
final class ToolsMenuListener implements ActionListener
{
    private MilebexFrame frame; // final

    /**
     * Creates a new instance of ToolsMenuListener sole contructor takes the
     * following parameters:
     * @param jFrame MilebexFrame representing the frame whose Tools menu is handled
     */
    ToolsMenuListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    // Passes every Tools menu action to the frame.
    public final void actionPerformed(ActionEvent actionEvent)
    {
        this.frame.jMenuToolsActionPerformed(actionEvent);
    }
}
