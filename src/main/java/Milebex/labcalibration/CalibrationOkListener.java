package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's skipToFinishButtonActionPerformed handler.
 */
final class CalibrationOkListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationOkListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.skipToFinishButtonActionPerformed(dialog, e);
    }
}
