package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's step3ButtonActionPerformed handler.
 */
final class CalibrationTabListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationTabListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHOD  */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.step3ButtonActionPerformed(dialog, e);
    }
}
