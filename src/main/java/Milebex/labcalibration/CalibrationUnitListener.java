package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's backAtFinishButtonActionPerformed handler.
 */
final class CalibrationUnitListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationUnitListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHOD */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.backAtFinishButtonActionPerformed(dialog, e);
    }
}
