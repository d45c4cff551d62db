package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes help button events on to the dialog's help handler.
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
        LabCalibrationDialog.access$200(dialog, e);
    }
}
