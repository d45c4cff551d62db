/*
 * Runs the frame's startBeltaRixManagerDialog for one FUNCTIONS value on its own thread, so the
 * starting thread is not held while the dialog runs. Any exception is printed through the frame's
 * onset system rather than ending the thread unreported.
 */
package Milebex;

import beltarix.hobonodemanager.BeltarixManagerDialog.FUNCTIONS;

@SuppressWarnings({"CloneableClassWoClone", "ClassWithoutLogger", "serial", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class BeltarixManagerThread extends Thread
{
    private FUNCTIONS functions; // final
    private MilebexFrame frame; // final

    BeltarixManagerThread(MilebexFrame jFrame, FUNCTIONS function)
    {
        this.frame = jFrame;
        this.functions = function;
    }

    public final void run()
    {
        try
        {
            this.frame.startBeltaRixManagerDialog(this.functions);
        }
        catch (Exception ex)
        {
            OSwingUtilities.printStackTrace(ex,this.frame.getOnsetSystem());
        }
    }
}
