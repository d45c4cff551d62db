/*
 * Keeps the dialog it was built with. Each action event calls the static handler on
 * LabCalibrationDialog with that dialog and the event, so all the logic lives in the dialog class.
 */
package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's step1ButtonActionPerformed handler.
 */
final class CalibrationCancelListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationCancelListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.step1ButtonActionPerformed(dialog, e);
    }
}
