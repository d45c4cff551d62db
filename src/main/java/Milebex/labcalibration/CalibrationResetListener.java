package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes reset button events on to the dialog's reset handler.
 */
final class CalibrationResetListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationResetListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHOD */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.access$1400(dialog, e);
    }
}
