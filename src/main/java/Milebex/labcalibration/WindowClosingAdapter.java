package Milebex.labcalibration;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window-closing event to the dialog's thisWindowClosing method. Other window events
 * use WindowAdapter's empty defaults.
 */
final class WindowClosingAdapter
    extends WindowAdapter
{
    private LabCalibrationDialog dialog;

    WindowClosingAdapter(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent e)
    {
        dialog.thisWindowClosing(e);
    }
}
