package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's closeButtonActionPerformed handler.
 */
final class CalibrationResetListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationResetListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHOD */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.closeButtonActionPerformed(dialog, e);
    }
}
