package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class PrintDetailsListener implements ActionListener
{
    private MilebexFrame frame; // final

    /**
     * Creates a new instance of PrintDetailsListener sole contructor takes the
     * following parameters:
     * @param jFrame MilebexFrame representing the frame in which printing occurs
     */
    PrintDetailsListener(MilebexFrame jFrame)
    {
        this.frame = jFrame;
    }

    // Passes the event to the frame's print-details handler.
    public void actionPerformed(ActionEvent actionEvent)
    {
        this.frame.jMenuFilePrintDetailsActionPerformed(actionEvent);
    }
}
