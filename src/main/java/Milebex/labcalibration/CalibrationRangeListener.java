package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's acceptButtonActionPerformed handler.
 */
final class CalibrationRangeListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationRangeListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHOD */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.acceptButtonActionPerformed(dialog, e);
    }
}
