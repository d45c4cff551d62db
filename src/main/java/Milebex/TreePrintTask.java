/*
 * Shows a progress message, then prints the tree on the thread that runs this task. The finally
 * block unblocks the frame and sets it ready on every exit, including a failed print.
 */
package Milebex;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Prints the details tree and reports any failure in a dialog over the
 * given component.
 */
@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class TreePrintTask implements Runnable
{
    private OTree tree; // final
    private Component component; // final
    private MilebexFrame frame; // final

    TreePrintTask(MilebexFrame jFrame, OTree tree, Component component)
    {
        this.frame = jFrame;
        this.tree = tree;
        this.component = component;
    }

    public final void run()
    {
        try
        {
            this.frame.showProgress(MilebexFrame.uimessageBundle.
                getString("printing.details"), false);
            tree.printTree();
        }
        catch (Exception ex)
        {
            this.frame.m_OSystem.writeLoggingMessage(
                "Exception while printing plot - " + ex.getMessage());
            OSwingUtilities.printStackTrace(ex,this.frame.m_OSystem);
            // The message uses the "printing.details.failed.0" pattern with {0} replaced by the
            // exception message. The dialog is parented on the component given to the constructor,
            // not on the tree.
            JOptionPane.showMessageDialog(component,
                MessageFormat.format(MilebexFrame.uimessageBundle.getString(
                "printing.details.failed.0"), ex.getMessage()),
                MilebexFrame.uimessageBundle.getString("print.error"),
                JOptionPane.WARNING_MESSAGE);
        }
        finally
        {
            this.frame.setAllBlocked(false);
            this.frame.setReady();
        }
    }
}
