package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the event on to the dialog's takeReadingButtonActionPerformed handler.
 */
final class CalibrationSaveListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationSaveListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHODS */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.takeReadingButtonActionPerformed(dialog, e);
    }
}
