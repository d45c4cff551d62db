package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's step2ButtonActionPerformed handler.
 */
final class CalibrationHelpListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationHelpListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.step2ButtonActionPerformed(dialog, e);
    }
}
