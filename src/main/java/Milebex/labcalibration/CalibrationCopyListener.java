package Milebex.labcalibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes copy button events on to the dialog's copy handler.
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
        LabCalibrationDialog.access$1100(dialog, e);
    }
}
