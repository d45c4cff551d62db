package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's backButtonActionPerformed handler.
 */
final class CalibrationClearListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationClearListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.backButtonActionPerformed(dialog, e);
    }
}
