package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's factoryResetButtonActionPerformed handler.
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
        LabCalibrationDialog.factoryResetButtonActionPerformed(dialog, e);
    }
}
