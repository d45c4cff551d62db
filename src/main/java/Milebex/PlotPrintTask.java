/*
 * Prints one plot control using the frame's stored m_PageFormat and m_PrinterJob, and shows a
 * progress message first. Print failures are reported as warning dialogs over the plot's top-level
 * window. The finally block unblocks the frame and sets it ready on every exit, so a failed print
 * does not leave the window blocked.
 */
package Milebex;

import Graphing.PlotControl;

import RalreVan.OnsetSystem;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class PlotPrintTask implements Runnable
{
    private PlotControl plotControl; // final
    private MilebexFrame frame; // final

    PlotPrintTask(MilebexFrame jFrame, PlotControl control)
    {
        this.frame = jFrame;
        this.plotControl = control;
    }

    public final void run()
    {
        try
        {
            this.frame.showProgress(
                MilebexFrame.uimessageBundle.getString("printing.plot."),
                false);
            plotControl.printPlot(this.plotControl, this.frame.m_PageFormat,
                this.frame.m_PrinterJob);
        }
        catch (ArrayIndexOutOfBoundsException aioobe)
        {
            // On a Mac this exception is rethrown rather than shown, and the finally block still
            // runs before it propagates. On other systems it is logged and reported with the
            // Windows printer driver message, wrapped by reformatUIString with a width argument of
            // 60.
            if (OnsetSystem.isMacintosh() == true)
            {
                throw aioobe;
            }
            else
            {
                OSwingUtilities.printStackTrace(aioobe,this.frame.m_OSystem);
                JOptionPane.showMessageDialog(plotControl.getTopLevelAncestor(),
                    OSwingUtilities.reformatUIString(MilebexFrame.
                    uimessageBundle.getString(
                    "error.with.windows.printer.driver"), 60),
                    MilebexFrame.uimessageBundle.getString("print.error"),
                    JOptionPane.WARNING_MESSAGE);
            }
        }
        catch (Exception ex)
        {
            // Any other exception is logged with its message, then shown using the
            // "printing.points.failed.0" pattern, where {0} is replaced by that message.
            this.frame.m_OSystem.writeLoggingMessage(
                "Exception while printing plot - " + ex.getMessage());
            OSwingUtilities.printStackTrace(ex,this.frame.m_OSystem);
            JOptionPane.showMessageDialog(plotControl.getTopLevelAncestor(),
                MessageFormat.format(MilebexFrame.uimessageBundle.getString(
                "printing.points.failed.0"), ex.getMessage()),
                MilebexFrame.uimessageBundle.getString("print.error"),
                JOptionPane.WARNING_MESSAGE);
        }
        finally
        {
            // These two calls run on every exit, including the rethrow on a Mac.
            this.frame.setAllBlocked(false);
            this.frame.setReady();
        }
    }
}
