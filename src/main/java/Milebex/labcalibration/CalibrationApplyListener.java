package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes apply button events on to the dialog's apply handler.
 */
final class CalibrationApplyListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationApplyListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHOD */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.access$1500(dialog, e);
    }
}
