package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes save button events on to the dialog's save handler.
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
        LabCalibrationDialog.access$900(dialog, e);
    }
}
