package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes unit selection events on to the dialog's unit handler.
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
        LabCalibrationDialog.access$1600(dialog, e);
    }
}
