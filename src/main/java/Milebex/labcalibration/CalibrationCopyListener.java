package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's nextButtonActionPerformed handler.
 */
final class CalibrationCopyListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationCopyListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.nextButtonActionPerformed(dialog, e);
    }
}
