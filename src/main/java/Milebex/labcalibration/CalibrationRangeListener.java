package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes range selection events on to the dialog's range handler.
 */
final class CalibrationRangeListener
    implements ActionListener
{
    private LabCalibrationDialog dialog;

    CalibrationRangeListener(LabCalibrationDialog dialog)
    {
        this.dialog = dialog;
    }

    /* EVENT LISTENER METHOD */
    public final void actionPerformed(ActionEvent e)
    {
        LabCalibrationDialog.access$1700(dialog, e);
    }
}
